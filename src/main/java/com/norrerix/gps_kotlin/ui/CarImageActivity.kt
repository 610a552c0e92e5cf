/*
 * Shows the picture of the car whose id is held in Glob.focusedCarId and lets the user replace it
 * with one image taken from the gallery or camera. onCreate sets up the toolbar and button, then
 * asks the presenter for the current image, and the presenter's answers arrive through the
 * CarImageContract.View overrides, each of which hides the loading dialog. A picked image comes
 * back through onActivityResult and goes to the presenter for upload. A successful upload starts a
 * fresh fetch. While focusedCarId is null, no request is made.
 */
package com.norrerix.gps_kotlin.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.squareup.picasso.Picasso
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.contract.CarImageContract
import com.norrerix.gps_kotlin.mvp.model.bean.CarImage
import com.norrerix.gps_kotlin.mvp.presenter.CarImagePresenter

import org.jetbrains.anko.sdk25.coroutines.onClick

class CarImageActivity : BaseActivity(), CarImageContract.View {
    /**
     * Created with this activity as its view; every fetch and upload below goes through it, and
     * its answers come back through the override methods.
     */
    val presenter = CarImagePresenter(this@CarImageActivity)
    /**
     * Passed to forResult in selectImage and matched in onActivityResult, so only the picker's
     * reply is handled there.
     */
    val REQUEST_CODE_CHOOSE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_image)
        initView()
        getCarImage()
    }

    //选取图片返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Only a single picked image is uploaded; an empty or longer list is ignored, in line
            // with maxSelectNum(1) in selectImage.
            if (selectList.size == 1) {
                val media = selectList[0]
                // compress(true) is requested in selectImage, so the compressed copy is preferred
                // when one exists; otherwise the original file path is sent.
                val path = if (media.isCompressed) media.compressPath else media.path
                modifyCarImage(path)
            }
        }
    }

    //清除图片缓存
    override fun onDestroy() {
        super.onDestroy()
        // Removes the files the picture library left in its cache directory once the screen is
        // destroyed.
        PictureFileUtils.deleteCacheDirFile(applicationContext)
    }

    override fun showErrMsg(message: String) {
        dismissLoading()
        Toast.makeText(this@CarImageActivity, message, Toast.LENGTH_SHORT).show()
    }


    override fun onGetCarImageSuccess(carImage: CarImage) {
        dismissLoading()
        // The empty-state layout is hidden only here, so it stays visible if the fetch fails or no
        // car is focused.
        findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
        Picasso.with(applicationContext)
                .load(carImage.imageURL)
                .placeholder(R.drawable.image_placeholder)
                .into(findViewById<ImageView>(R.id.iv_car_image))
    }

    override fun onGetCarImageComplete() {
        dismissLoading()
    }


    override fun onSetCarImageSuccess() {
        dismissLoading()
        // Fetches the image again after an upload instead of showing the local file.
        getCarImage()
    }

    private fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.car_iamge)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_modify).onClick {
            selectImage()
        }
    }

    /**
     * 获取车辆图片
     */
    private fun getCarImage() {
        val carId = Glob.focusedCarId
        // With no focused car the fetch is skipped and no loading dialog is shown.
        carId?.let {
            showLoading(false)
            presenter.getCarImage(it)
        }
    }

    /**
     * 修改车辆图片
     */
    private fun modifyCarImage(path: String) {
        val carId = Glob.focusedCarId
        carId?.let {
            val message = getString(R.string.uploading_car_image)
            // Shows an uploading message; the dialog stays until showErrMsg or
            // onSetCarImageSuccess dismisses it.
            showLoading(message, "", false)
            presenter.setCarImage(it, path)
        }
    }

    /**
     * 打开手机相册
     * 修改车辆图片
     */
    private fun selectImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(true)
                .minimumCompressSize(100)
                .forResult(REQUEST_CODE_CHOOSE)
    }
}

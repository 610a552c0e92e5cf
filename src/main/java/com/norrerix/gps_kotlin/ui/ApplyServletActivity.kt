/*
 * Lets the user attach photos to a service application for one car and submit them. Photos are
 * picked into a five-column grid whose SelectPhotoAdapter shares the activity's photos list. The
 * confirm button checks that at least one photo exists, shows a loading dialog and passes the car
 * id and photo files to the presenter. Success shows a message and closes the screen, while a
 * failure shows the message and keeps it open.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast

import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.custom.badgeview.DisplayUtil
import com.norrerix.gps_kotlin.mvp.contract.ApplyServletContract
import com.norrerix.gps_kotlin.mvp.presenter.ApplyServletPresenter
import com.norrerix.gps_kotlin.utils.bindExtra
import com.norrerix.inventorycar.adapter.SelectPhotoAdapter
import com.norrerix.preview.ImageInfo
import kotlinx.android.synthetic.main.activity_apply_servlet.*

import java.io.File

class ApplyServletActivity : BaseActivity(), ApplyServletContract.View {

    private val spanCount = 5

    //最多可选且的照片数
    private val maxPhotoCount = 9


    private val photos = mutableListOf<ImageInfo>()
    /**
     * Read through bindExtra under EXTRA_CARID, so the launching intent is expected to carry the
     * car id with that key.
     */
    private val carId: Int by bindExtra(EXTRA_CARID)
    private val presenter = ApplyServletPresenter(this)

    override fun showErrMsg(message: String) {
        dismissLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onApplyServletSuccess() {
        // Reuses showErrMsg so the loading dialog is dismissed before the success toast and
        // finish.
        showErrMsg(getString(R.string.apply_servlet_success))
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_servlet)
        toolbar_title.text = getString(R.string.apply_servlet)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        initPhotoRcv(rcv_photo, this@ApplyServletActivity, photos)
        button_confirm.setOnClickListener {
            if (check()) {
                showLoading(getString(R.string.please_wait), "", false)

                // Files are built from each photo's bigImageUrl at tap time, taken from the same
                // list the adapter edits.
                presenter.applyServlet(carId,photos.map { File(it.bigImageUrl) })
            }
        }
    }

    private fun initPhotoRcv(rcv: RecyclerView, activity: FragmentActivity, photos: MutableList<ImageInfo>) {
        //分割线的宽度
        val spaceing = DisplayUtil.dp2px(activity, 3f)
        // The adapter receives the activity's own photos list, which is how check and the upload
        // see the user's selection.
        rcv.adapter = SelectPhotoAdapter(activity, spanCount, maxPhotoCount, photos)
        rcv.layoutManager = GridLayoutManager(activity, spanCount)
        rcv.addItemDecoration(GridSpacingItemDecoration(spanCount, spaceing, false))

    }

    private fun check(): Boolean {
        var result = true
        if (photos.isEmpty()) {
            Toast.makeText(this, R.string.apply_servlet_photo_limit, Toast.LENGTH_SHORT).show()
            result = false
        }
        return result
    }

    companion object {
        const val EXTRA_CARID = "carId"
    }
}

/*
 * Shows the images bound to one car in a three-column grid. onCreate sets up the toolbar and the
 * RecyclerView, whose PhotoAdapter is backed by the activity's own photos list. It then shows a
 * loading indicator and asks BindImagePresenter for that car's images. The presenter replies
 * through the BindImageContract.View callbacks. onGetBindImages refills the list in place and
 * refreshes the adapter, and showErrMsg shows a toast. Both callbacks dismiss the loading
 * indicator.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.widget.Toast
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.custom.RecyclerViewForEmpty
import com.norrerix.gps_kotlin.custom.badgeview.DisplayUtil
import com.norrerix.gps_kotlin.mvp.contract.BindImageContract
import com.norrerix.gps_kotlin.mvp.presenter.BindImagePresenter
import com.norrerix.gps_kotlin.utils.bindExtra
import com.norrerix.inventorycar.adapter.PhotoAdapter
import com.norrerix.preview.ImageInfo
import kotlinx.android.synthetic.main.activity_bind_image.*

class BindImageActivity : BaseActivity() , BindImageContract.View {

    // One column count is shared by the adapter, the grid layout manager and the spacing
    // decoration so that all three agree.
    private val spanCount = 3
    // The single list handed to PhotoAdapter; it is changed in place and never replaced, so the
    // adapter keeps seeing the current contents.
    private val photos = arrayListOf<ImageInfo>()
    private val carId: Int by bindExtra(EXTRA_CAR_ID)
    // Built with this view when the field is initialised, which is before onCreate runs.
    private val presenter = BindImagePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_image)
        toolbar_title.text = getString(R.string.title_bind_image)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener { finish() }
        initPhotoRcv(rcv_photo, this, photos)
        getBindImages()
    }

    private fun initPhotoRcv(rcv: RecyclerViewForEmpty, activity: FragmentActivity, source: List<ImageInfo>) {
        // 3dp converted to pixels for the current screen density.
        val itemSpacing = DisplayUtil.dp2px(activity, 3f)
        rcv.adapter = PhotoAdapter(activity, spanCount, source)
        rcv.layoutManager = GridLayoutManager(activity, spanCount)
        rcv.addItemDecoration(GridSpacingItemDecoration(spanCount, itemSpacing, false))
        // Inflated against the RecyclerView for layout params but not attached; attaching it is
        // left to setEmptyView.
        val emptyView = layoutInflater.inflate(R.layout.layout_no_image, rcv, false)
        rcv.setEmptyView(emptyView)
    }

    private fun getBindImages(){
        // The indicator is shown before the request, and each View callback below dismisses it.
        showLoading(false)
        presenter.getBindImages(carId)
    }

    override fun onGetBindImages(photos: List<ImageInfo>) {
        dismissLoading()
        // Clearing and refilling keeps the same list instance the adapter holds, so an empty
        // result empties the grid.
        this.photos.clear()
        this.photos.addAll(photos)
        // The safe call skips the refresh if no adapter is set.
        rcv_photo.adapter?.notifyDataSetChanged()
    }

    override fun showErrMsg(message: String) {
        dismissLoading()
        val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast.show()
    }

    companion object {
        const val EXTRA_CAR_ID = "EXTRA_CAR_ID"
    }
}

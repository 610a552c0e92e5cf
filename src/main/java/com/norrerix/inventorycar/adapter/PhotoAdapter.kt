/*
 * Shows a fixed list of images as grid cells and opens a full-screen preview when one is tapped.
 * Binding loads each item's bigImageUrl through the shared image loader. A tap first writes into
 * every ImageInfo the on-screen size and position of its cell, then starts ImagePreviewActivity
 * with the whole list and the tapped index.
 */
package com.norrerix.inventorycar.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.norrerix.preview.ImageConfig
import com.norrerix.preview.ImageInfo
import com.norrerix.preview.ImagePreviewActivity
import com.norrerix.tbituser.R
import java.io.Serializable

class PhotoAdapter(private val activity: FragmentActivity, private val spanCount: Int, private val source: List<ImageInfo>) : RecyclerView.Adapter<PhotoAdapter.Holder>() {

    /**
     * Read once, on the first tap. It is subtracted from the window Y so that stored positions are
     * measured from below the status bar.
     */
    private val statusHeight by lazy { getStatusBarHeight(activity) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = activity.layoutInflater.inflate(R.layout.item_image, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        ImageConfig.getImageLoader().onDisplayImage(activity, holder.iv_image, source[position].bigImageUrl)
        holder.itemView.setOnClickListener {
            updateImageLocation(holder.itemView, holder.iv_image, position)
            startImagePreviewActivity(position)
        }
    }

    override fun getItemCount(): Int {
        return source.size
    }

    /**
     * Only the tapped cell is measured, and every other cell's position is derived from it,
     * assuming equal-sized cells filled row by row. For example, with spanCount 3, 300 px square
     * cells and the tapped item at position 4 drawn at x 330: column 1 and row 1 put the first
     * cell at x 30 and 300 px higher. Item 5 then gets x 630 and the same y as the tapped cell.
     */
    private fun updateImageLocation(itemView: View, imageView: ImageView, position: Int) {
        val itemViewWidth = itemView.width
        val itemViewHeight = itemView.height

        val imageViewWidth = imageView.width
        val imageViewHeight = imageView.height

        val location = IntArray(2)
        imageView.getLocationInWindow(location)
        val positionIamgeViewX = location[0]
        val positionIamgeViewY = location[1] - statusHeight

        val firstImageViewX = positionIamgeViewX - position % spanCount * itemViewWidth
        val firstImageViewY = positionIamgeViewY - position / spanCount * itemViewHeight

        source.forEachIndexed { index, imageInfo ->
            imageInfo.imageViewWidth = imageViewWidth
            imageInfo.imageViewHeight = imageViewHeight

            imageInfo.imageViewX = firstImageViewX + index % spanCount * itemViewWidth
            imageInfo.imageViewY = firstImageViewY + index / spanCount * itemViewHeight
        }
    }

    private fun startImagePreviewActivity(position: Int) {
        val intent = Intent(activity, ImagePreviewActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("IMAGE_INFO", source as Serializable)
        bundle.putInt("CURRENT_ITEM", position)
        intent.putExtras(bundle)
        activity.startActivity(intent)
        // Passing 0 for both animations suppresses the default activity transition.
        activity.overridePendingTransition(0, 0)
    }

    private fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_image = itemView.findViewById<ImageView>(R.id.iv_image)
    }
}

/*
 * Shows an editable grid of at most maxCount images, with a trailing add tile while there is room,
 * a delete button on each image, and tap-to-preview as in the plain photo grid. Picking goes
 * through one headless fragment shared by the adapters on an activity. The init block attaches or
 * reuses that fragment and registers the adapter, and selectImage launches the picker from it. The
 * fragment then hands each result to all registered adapters, and each adapter keeps only results
 * with its own request code. Adds and deletes change the caller's list in place and refresh the
 * whole grid.
 */
package com.norrerix.inventorycar.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.norrerix.preview.ImageConfig
import com.norrerix.preview.ImageInfo
import com.norrerix.preview.ImagePreviewActivity
import com.norrerix.tbituser.R
import java.io.Serializable

class SelectPhotoAdapter(private val activity: FragmentActivity, private val spanCount: Int, private val maxCount: Int, private val source: MutableList<ImageInfo>) : RecyclerView.Adapter<SelectPhotoAdapter.Holder>() {
    companion object {
        // Headless fragment that receives picker results and forwards them to every attached adapter
        class SelectorImageFragment : Fragment() {
            /**
             * Each adapter appends itself on construction, and its index in this list serves as
             * its request code.
             */
            var adapters = mutableListOf<SelectPhotoAdapter>()

            /**
             * Every registered adapter sees every result; filtering by request code happens inside
             * each adapter.
             */
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                super.onActivityResult(requestCode, resultCode, data)
                adapters.forEach {
                    it.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    private var TYPE_NORMAL = 0
    private val TYPE_ADD_MORE = 1

    private val statusHeight by lazy { getStatusBarHeight(activity) }
    /**
     * Recomputed on each read from this adapter's index in the shared list, so the first adapter
     * uses 0 and the second uses 1. The modulo keeps the code below 65535, within the 16 bits that
     * support-library fragments allow for request codes.
     */
    private val REQUEST_CODE_CHOOSE: Int get() = selectorImageFragment.adapters.indexOf(this) % 65535
    private val SELECTOR_IMAGE_TAG = "SELECTOR_IMAGE_TAG"
    private val selectorImageFragment: SelectorImageFragment

    /**
     * Reuses the fragment already tagged on this activity, or adds one. Committing immediately
     * means it is attached before the picker can be launched from it. Allowing state loss lets
     * construction proceed even after the activity has saved its state.
     */
    init {
        val fragment = activity.supportFragmentManager.findFragmentByTag(SELECTOR_IMAGE_TAG)
        val addedSelectorImageFragment = fragment as? SelectorImageFragment
        selectorImageFragment = addedSelectorImageFragment ?: SelectorImageFragment()
        if (addedSelectorImageFragment == null) {
            activity.supportFragmentManager.beginTransaction().add(selectorImageFragment, SELECTOR_IMAGE_TAG).commitNowAllowingStateLoss()
        }
        selectorImageFragment.adapters.add(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = when (viewType) {
            TYPE_ADD_MORE -> {
                val view = activity.layoutInflater.inflate(R.layout.item_add_more, parent, false)
                AddMoreHolder(view)
            }
            else -> {
                val view = activity.layoutInflater.inflate(R.layout.item_select_image, parent, false)
                NormalHolder(view)
            }
        }
        return holder
    }

    /**
     * Dispatches to the private overloads by holder type, since each type wires different click
     * handlers.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        when (holder) {
            is NormalHolder -> onBindViewHolder(holder, position)
            is AddMoreHolder -> onBindViewHolder(holder, position)
        }
    }

    override fun getItemCount(): Int {
        // Adds one slot for the add tile while below the limit. With maxCount 9, five images give
        // six items and nine images give nine.
        return if (isShowAdd()) source.size + 1 else source.size
    }

    override fun getItemViewType(position: Int): Int {
        // The add tile is always last, so image positions match their indices in source.
        if (isShowAdd() && position == itemCount - 1) {
            return TYPE_ADD_MORE
        }
        return TYPE_NORMAL
    }

    /**
     * The click listeners capture position. This stays correct because every add and delete calls
     * notifyDataSetChanged, which rebinds all holders with fresh positions.
     */
    private fun onBindViewHolder(holder: NormalHolder, position: Int) {
        ImageConfig.getImageLoader().onDisplayImage(activity, holder.iv_image, source[position].bigImageUrl)
        holder.itemView.setOnClickListener {
            updateImageLocation(holder.itemView, holder.iv_image, position)
            startImagePreviewActivity(position)
        }
        holder.iv_delete.setOnClickListener {
            showDeleteImageDialog(position)
        }
    }

    private fun showDeleteImageDialog(position: Int) {
        AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_tip)
                .setPositiveButton(R.string.ok) { _, _ ->
                    delImage(position)
                }
                .setNegativeButton(R.string.cancel, { _, _ -> })
                .setMessage(R.string.delete_image_hint)
                .show()
    }

    private fun onBindViewHolder(holder: AddMoreHolder, position: Int) {
        holder.itemView.setOnClickListener {
            selectImage()
        }
    }

    /**
     * Uses the same geometry as the plain photo grid: only the tapped cell is measured, and the
     * others are placed by column and row from the derived first cell. The add tile is not in
     * source, so it gets no position.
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
        activity.overridePendingTransition(0, 0)
    }

    /**
     * Launching from the shared fragment makes the result arrive in that fragment's
     * onActivityResult. The picker allows only the remaining slots: maxCount 9 with 4 images
     * permits up to 5. Because the add tile exists only below the limit, this number is at least
     * 1.
     */
    private fun selectImage() {
        PictureSelector.create(selectorImageFragment)
                .openGallery(PictureMimeType.ofImage())
                .theme(com.norrerix.preview.R.style.picture_style)
                .maxSelectNum(maxCount - source.size)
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

    /**
     * Ignores cancelled picks and results for other adapters' request codes. A compressed entry
     * contributes its compressed path; otherwise its original path is used.
     */
    private fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            val paths = selectList.map { if (it.isCompressed) it.compressPath else it.path }
            addImage(paths)
        }
    }

    /**
     * New images go after the existing ones, so the add tile moves to the end, or disappears once
     * the limit is reached.
     */
    private fun addImage(paths: List<String>) {
        paths.forEach {
            source.add(ImageInfo().apply { bigImageUrl = it })
        }
        notifyDataSetChanged()
    }

    /**
     * The index comes from the bound view's position, which equals the source index because images
     * come before the add tile.
     */
    private fun delImage(index: Int) {
        source.removeAt(index)
        notifyDataSetChanged()
    }

    private fun isShowAdd(): Boolean = source.size < maxCount

    private fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    /**
     * A common base lets onCreateViewHolder return either tile type, and onBindViewHolder tells
     * them apart with is-checks.
     */
    abstract inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    inner class AddMoreHolder(itemView: View) : Holder(itemView) {

    }

    inner class NormalHolder(itemView: View) : Holder(itemView) {
        val iv_image = itemView.findViewById<ImageView>(R.id.iv_image)
        val iv_delete = itemView.findViewById<ImageView>(com.norrerix.preview.R.id.iv_delete)
    }
}

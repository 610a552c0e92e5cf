/*
 * Shows a list of TbitActivity items in a RecyclerView, where each row gets a Picasso-loaded
 * thumbnail, a title, a publish time and a read count. onCreateViewHolder inflates one row layout,
 * and MyHolder looks up its five views once per row. onBindViewHolder then only fills those views
 * for the item at the given position. Row clicks go to the replaceable onItemClickListener lambda,
 * which receives the bound TbitActivity.
 */
package com.norrerix.gps_kotlin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.TbitActivity

class ActivitiesAdapter (val context: Context, val source: List<TbitActivity>, val readIds: List<Int>) : RecyclerView.Adapter<ActivitiesAdapter.MyHolder>(){
    /**
     * Defaults to a no-op. The click handler reads this property at click time, so a later
     * assignment also applies to rows that are already bound.
     */
    var onItemClickListener : (TbitActivity) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivitiesAdapter.MyHolder {
        val itemView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_activities_item, parent, false)
        return MyHolder(itemView)
    }

    override fun onBindViewHolder(holder: ActivitiesAdapter.MyHolder, position: Int) {
        val activity = source.get(position)

        // Picasso loads the image asynchronously, so the thumbnail can appear after binding
        // returns. A new load into this ImageView replaces the request left by the row's previous
        // item.
        Picasso.with(context).load(activity.imgURL).into(holder.iv_thumbnail)
        // INVISIBLE hides the red dot on every row but keeps its space in the layout.
        holder.iv_redPoint.visibility = View.INVISIBLE
        holder.tv_content_title.text = activity.title
        holder.tv_time.text = activity.publishTime
        holder.tv_read_num.text = activity.readCount.toString()

        onItemClickListener?.let {
            // Setting the listener on every bind replaces the one left by the row's previous item,
            // so a click reports the activity now shown.
            holder.itemView.setOnClickListener({
                onItemClickListener(activity)
            })
        }
    }

    override fun getItemCount(): Int {
        return source.size
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_thumbnail = itemView.findViewById<View>(R.id.iv_thumbnail) as ImageView
        val iv_redPoint = itemView.findViewById<View>(R.id.iv_redPoint) as ImageView
        val tv_content_title = itemView.findViewById<View>(R.id.tv_content_title) as TextView
        val tv_time = itemView.findViewById<View>(R.id.tv_time) as TextView
        val tv_read_num = itemView.findViewById<View>(R.id.tv_read_num) as TextView
    }
}

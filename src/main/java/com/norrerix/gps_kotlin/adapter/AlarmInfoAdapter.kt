/*
 * Shows a numbered list of AlarmInfo entries for one car. Every row repeats the carNO given to the
 * constructor, together with the entry's time and the text from getDisplayALarmStats. MyHolder
 * finds the four TextViews once per inflated row, and onBindViewHolder fills them for the entry at
 * that position.
 */
package com.norrerix.gps_kotlin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.AlarmInfo
import com.norrerix.gps_kotlin.utils.getDisplayALarmStats

class AlarmInfoAdapter (val context: Context, val carNO: String, val source: List<AlarmInfo>): RecyclerView.Adapter<AlarmInfoAdapter.MyHolder>(){
    /**
     * Defaults to a no-op and receives the row position. Because rows are not reordered, that
     * position equals the source index.
     */
    private var onItemClickListener : ((Int) -> Unit) = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val itemView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.layout_alarm_stat_item, parent, false)
        return MyHolder(itemView)
    }

    override fun getItemCount(): Int {
        return source.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // Numbering is 1-based: position 0 shows "1" and position 9 shows "10".
        holder.text_no.text = (position + 1).toString()
        holder.text_carNO.text = carNO
        holder.text_time.text = source[position].time
        holder.text_alarm_info.text = source[position].getDisplayALarmStats()
        onItemClickListener?.let {
            // The handler is replaced on every bind, so a recycled row reports its current
            // position.
            holder.itemView?.setOnClickListener({
                onItemClickListener(position)
            })
        }
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text_no = itemView.findViewById<View>(com.norrerix.tbituser.R.id.text_no) as TextView
        val text_carNO = itemView.findViewById<View>(com.norrerix.tbituser.R.id.text_carNO) as TextView
        val text_time = itemView.findViewById<View>(com.norrerix.tbituser.R.id.text_time) as TextView
        val text_alarm_info = itemView.findViewById<View>(com.norrerix.tbituser.R.id.text_message) as TextView
    }
}

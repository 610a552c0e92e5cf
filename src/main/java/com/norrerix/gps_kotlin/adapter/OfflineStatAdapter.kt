/*
 * Fills each row of a RecyclerView with one Offline record, showing its 1-based row number, the
 * car number given to the constructor, the start and end times, and the time field as formatted by
 * StatDateHelper.displayTimeBySecond. The start and end times are converted with DateUtil, then
 * cut down to the part after the first space when there is one.
 */
package com.norrerix.gps_kotlin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.Offline
import com.norrerix.gps_kotlin.utils.DateUtil
import com.norrerix.gps_kotlin.utils.StatDateHelper

class OfflineStatAdapter(val context: Context, val carNO: String, val source: List<Offline>) : RecyclerView.Adapter<OfflineStatAdapter.MyHolder>() {
    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val startDateTime = source[position].startTime?.let { DateUtil.convertBJFormatDate2Local(it) }
        val endDateTime = source[position].endTime?.let { DateUtil.convertBJFormatDate2Local(it) }
        // Show only the time part when the converted value contains a date and a time
        val startTime = startDateTime?.split(" ")?.getOrNull(1) ?: startDateTime
        // If the converted value has no space, getOrNull(1) is null and the whole value is shown.
        // A null endTime stays null, so the TextView ends up showing no text.
        val endTime = endDateTime?.split(" ")?.getOrNull(1) ?: endDateTime
        // The row number is the adapter position plus one, so the first record shows "1".
        holder.text_no.text = (position + 1).toString()
        holder.text_carNO.text = carNO
        holder.text_start_time.text = startTime
        holder.text_end_time.text = endTime
        holder.text_message.text = StatDateHelper.displayTimeBySecond(source[position].time)
    }

    override fun getItemCount() = source.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_offline_stat_item, parent, false)
        return MyHolder(view)
    }

    /**
     * Looks up all five row views once per holder so that binding a row only assigns text.
     */
    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text_no = itemView.findViewById<View>(com.norrerix.tbituser.R.id.text_no) as TextView
        val text_carNO = itemView.findViewById<View>(com.norrerix.tbituser.R.id.text_carNO) as TextView
        val text_start_time = itemView.findViewById<View>(R.id.text_start_time) as TextView
        val text_end_time = itemView.findViewById<View>(R.id.text_end_time) as TextView
        val text_message = itemView.findViewById<View>(com.norrerix.tbituser.R.id.text_message) as TextView
    }
}

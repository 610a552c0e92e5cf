/*
 * Lists mileage statistics for one vehicle in a RecyclerView. Each row shows a 1-based index, the
 * car number given to the constructor, a time string from the replaceable timeAdapter function,
 * and the record's count. Row views come from the alarm-stat item layout, and their text views are
 * looked up once per holder.
 */
package com.norrerix.gps_kotlin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.MileageStatistics
import com.norrerix.gps_kotlin.utils.getDisplayTodayTime

class MileageStatAdapter(val context: Context, val carNO: String, val source: List<MileageStatistics>) : RecyclerView.Adapter<MileageStatAdapter.MyHolder>() {

    /**
     * This is called during binding, so replacing it only changes rows bound afterwards. By
     * default it formats the record with getDisplayTodayTime.
     */
    var timeAdapter: (MileageStatistics) -> String = { it.getDisplayTodayTime() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        // attachToRoot is false because RecyclerView adds the view itself. The parent is passed
        // only so the layout params resolve.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_alarm_stat_item, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return source.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // Positions start at 0, so the first row shows 1 and the tenth shows 10.
        holder.text_no.text = (position + 1).toString()
        holder.text_carNO.text = carNO
        holder.text_time.text = timeAdapter(source[position])
        holder.text_message.text = source[position].count
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text_no = itemView.findViewById<View>(R.id.text_no) as TextView
        val text_carNO = itemView.findViewById<View>(R.id.text_carNO) as TextView
        val text_time = itemView.findViewById<View>(R.id.text_time) as TextView
        val text_message = itemView.findViewById<View>(R.id.text_message) as TextView

    }
}

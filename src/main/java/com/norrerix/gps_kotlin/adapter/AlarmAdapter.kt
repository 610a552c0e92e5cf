/*
 * Lists Position records as alarm rows in reverse source order. Each row shows the alarm text from
 * getDisplayALarmStats, the GPS time converted by DateUtil, and the car number looked up in
 * Glob.carsMap. Rows are inflated in onCreateViewHolder, and MyHolder finds their three TextViews
 * once. A listener given through setOnItemClickListener is attached while binding and receives the
 * row position.
 */
package com.norrerix.gps_kotlin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.listener.OnItemClickListener
import com.norrerix.gps_kotlin.mvp.model.bean.Position
import com.norrerix.gps_kotlin.utils.DateUtil
import com.norrerix.gps_kotlin.utils.getDisplayALarmStats

class AlarmAdapter (val context: Context, val source: List<Position>): RecyclerView.Adapter<AlarmAdapter.MyHolder>(){
    /**
     * Stays null until setOnItemClickListener is called. Rows bound before that call get no click
     * handler until they are bound again.
     */
    private var listener : OnItemClickListener? = null
    /**
     * With a source of 5 elements, row 0 binds index 4 and row 4 binds index 0.
     */
    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // items are shown in reverse order of the source list
        val posi = source.get(source.size - 1 - position)

        holder.desc.text = posi.getDisplayALarmStats()
        // A null gpstime leaves the text null, which the TextView shows as empty.
        holder.time.text = posi.gpstime?.let { DateUtil.convertBJFormatDate2Local(it) }
        // Left empty when carId is not in Glob.carsMap.
        holder.carNo.text = Glob.carsMap[posi.carId]?.carNO
        listener?.let {
            holder.itemView?.setOnClickListener({
                // Passes the row position, not the source index, so row 0 corresponds to the last
                // element of source.
                listener!!.onItemClick(position)
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val itemView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.layout_alarm_item, parent, false)
        return MyHolder(itemView)
    }

    override fun getItemCount(): Int {
        return source.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val desc = itemView.findViewById<View>(com.norrerix.tbituser.R.id.text_desc) as TextView
        val time = itemView.findViewById<View>(com.norrerix.tbituser.R.id.text_time) as TextView
        val carNo = itemView.findViewById<View>(com.norrerix.tbituser.R.id.text_carNO) as TextView
    }
}

/*
 * Shows one row per entry of source for a single car: a one-based row number, the car number, a
 * time label for the position and the entry passed to StatDateHelper.displayTimeBySecond. The time
 * label comes from timeAdapter, which callers may replace; by default it turns the position into a
 * week time with getPosition2DisplayWeekTime.
 */
package com.norrerix.gps_kotlin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.utils.StatDateHelper
import com.norrerix.gps_kotlin.utils.getPosition2DisplayWeekTime

class LongOfflineStatAdapter(val context: Context, val carNO: String, val source:List<Long>) : RecyclerView.Adapter<LongOfflineStatAdapter.MyHolder>() {

    var timeAdapter: (Int)->String = {
        it.getPosition2DisplayWeekTime()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        // Inflates with the adapter's own context rather than the parent's.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView = inflater.inflate(R.layout.layout_alarm_stat_item, parent, false)
        return MyHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.text_no.text = "${position + 1}"
        holder.text_carNO.text = carNO
        holder.text_time.text = timeAdapter.invoke(position)
        holder.text_message.text = StatDateHelper.displayTimeBySecond(source[position])
    }

    override fun getItemCount(): Int {
        return source.size
    }

    inner class MyHolder(itemView: View ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder using ids from the com.norrerix.tbituser R class,
         * and each cast throws if its id is missing from the layout.
         */
        val text_no = itemView.findViewById(com.norrerix.tbituser.R.id.text_no) as TextView
        val text_carNO= itemView.findViewById(com.norrerix.tbituser.R.id.text_carNO) as TextView
        val text_time= itemView.findViewById(com.norrerix.tbituser.R.id.text_time) as TextView
        val text_message= itemView.findViewById(com.norrerix.tbituser.R.id.text_message) as TextView
    }

}

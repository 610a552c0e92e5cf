/*
 * Displays offline instruction records in a RecyclerView, one row per instruction, showing its
 * type, times, parameter name and value, time and result; the formatted fields come from extension
 * helpers. Taps and long presses on a row call the replaceable onItemClickListener and
 * onItemLongClickListener properties with that row's instruction. The row listeners read these
 * properties only when the event fires, so assigning new handlers takes effect even for rows
 * already bound.
 */
package com.norrerix.gps_kotlin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.OfflineInstruction
import com.norrerix.gps_kotlin.utils.getDisplayResult
import com.norrerix.gps_kotlin.utils.getDisplayTime
import com.norrerix.gps_kotlin.utils.getDisplayTimes
import com.norrerix.gps_kotlin.utils.getDisplayType

class OfflineRecordAdapter(context: Context, val offlineInstructions: List<OfflineInstruction>) : RecyclerView.Adapter<OfflineRecordAdapter.ViewHolder>() {

    /**
     * Created once from the constructor context and reused for every row inflation.
     */
    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Defaults to doing nothing, so taps are ignored until a caller assigns a handler.
     */
    var onItemClickListener: (OfflineInstruction) -> Unit = { }

    /**
     * Its result is returned to Android as the long-click outcome. The default true consumes the
     * press, so no ordinary click is delivered after it.
     */
    var onItemLongClickListener: (OfflineInstruction) -> Boolean = { true }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.layout_offline_record_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return offlineInstructions.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val offlineInstruction = offlineInstructions[position]
        holder.text_type.text = offlineInstruction.getDisplayType()
        holder.text_times.text = offlineInstruction.getDisplayTimes()
        holder.text_name.text = offlineInstruction.paramName
        holder.text_value.text = offlineInstruction.paramValue
        holder.text_time.text = offlineInstruction.getDisplayTime()
        holder.text_result.text = offlineInstruction.getDisplayResult()

        holder.itemView.setOnClickListener { onItemClickListener(offlineInstruction) }
        holder.itemView.setOnLongClickListener { return@setOnLongClickListener onItemLongClickListener(offlineInstruction) }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text_type = itemView.findViewById<TextView>(R.id.text_type)
        val text_times = itemView.findViewById<TextView>(R.id.text_times)
        val text_name = itemView.findViewById<TextView>(R.id.text_name)
        val text_value = itemView.findViewById<TextView>(R.id.text_value)
        val text_time = itemView.findViewById<TextView>(R.id.text_time)
        val text_result = itemView.findViewById<TextView>(R.id.text_result)
    }
}

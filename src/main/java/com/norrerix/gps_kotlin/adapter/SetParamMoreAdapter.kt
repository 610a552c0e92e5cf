/*
 * Shows a fixed list of device parameter names in a RecyclerView, one TextView per row. Each
 * name's help text is looked up once, at construction, from two string-array resources. A tap on a
 * row passes that row's name and help text to the replaceable onItemClickListener.
 */
package com.norrerix.gps_kotlin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.norrerix.gps_kotlin.R

class SetParamMoreAdapter(context: Context) : RecyclerView.Adapter<SetParamMoreAdapter.ViewHolder>() {
    /**
     * The order here sets both the row order and the order of the help texts built in init.
     */
    private val names = listOf("PSW", "PHONE", "USER", "SPEED", "FREQ", "TRACE", "RADIUS",
            "VIB", "VIBCALL", "VIBL", "VIBGPS", "SLEEP", "POF")
    private val helps: List<String>
    private val layoutInflater = LayoutInflater.from(context)

    init {
        // The two arrays are treated as parallel: if "SPEED" is at index 3 of query_param_name,
        // its help is index 3 of query_param_help. A name that is absent gives indexOf -1, and
        // getOrNull(-1) then yields null.
        val queryNames = context.resources.getStringArray(R.array.query_param_name).toList()
        val queryHelps = context.resources.getStringArray(R.array.query_param_help).toList()
        // Look up each parameter's help text by its position in the name array; missing entries become empty
        helps = names.map { queryHelps.getOrNull(queryNames.indexOf(it)) ?: "" }
    }

    /**
     * Defaults to a no-op, so taps do nothing until a real listener is assigned; it receives
     * (name, help).
     */
    var onItemClickListener: (String?, String?) -> Unit = { _, _ -> }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast needs the root of layout_set_param_more_item to be a TextView, or creating the
         * holder throws.
         */
        val text_param_name = itemView as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.layout_set_param_more_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return names.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.text_param_name.text = names.getOrNull(position)
        holder.itemView.setOnClickListener { onItemClickListener(names.getOrNull(position), helps.getOrNull(position)) }
    }
}

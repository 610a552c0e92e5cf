/*
 * Shows the query parameters for one car as RecyclerView rows. Each row pairs a name and a help
 * text, taken by index from two string-array resources, and repeats the car's number. Clicking a
 * row passes the car and that row's name to a replaceable callback.
 */
package com.norrerix.gps_kotlin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.Car

class QueryParamAdapter(context: Context, val car: Car?) : RecyclerView.Adapter<QueryParamAdapter.ViewHolder>() {
    /**
     * The names array sets the row count. If the helps array is shorter, getOrNull at bind time
     * leaves the extra rows' help text null instead of throwing.
     */
    private val names = context.resources.getStringArray(R.array.query_param_name).toList()
    private val helps = context.resources.getStringArray(R.array.query_param_help).toList()
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The default is a no-op, so clicks made before a caller assigns a handler do nothing. Car may
     * be null, and then null is passed along and shown as the number.
     */
    var onItemClickListener: (car: Car?, name: String?) -> Unit = { _: Car?, _: String? -> }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.layout_query_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = names.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.text_carNO.text = car?.carNO
        holder.text_param_name.text = names.getOrNull(position)
        holder.text_help.text = helps.getOrNull(position)
        // The callback gets the name for the position captured when this row was bound.
        holder.itemView.setOnClickListener { onItemClickListener(car, names.getOrNull(position)) }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text_carNO = itemView.findViewById<TextView>(com.norrerix.tbituser.R.id.text_carNO)
        val text_param_name = itemView.findViewById<TextView>(R.id.text_param_name)
        val text_help = itemView.findViewById<TextView>(R.id.text_help)
    }
}

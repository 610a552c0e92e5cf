/*
 * Shows orders as rows of time, title, number, details, amount and paid state. Each bind reads the
 * row from datas, and a position past its end returns early so the row keeps its previous text.
 */
package com.norrerix.gps_kotlin.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.Indent

class IndentAdapter :RecyclerView.Adapter<IndentAdapter.Holder>() {
    var datas: List<Indent> = emptyList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.layout_indent_item, parent, false))
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val indent = datas.getOrNull(position) ?: return
        val context = holder.itemView.context
        holder.itemView.findViewById<TextView>(R.id.text_time).text = indent.orderTime
        holder.itemView.findViewById<TextView>(R.id.text_name).text = indent.orderTitle
        holder.itemView.findViewById<TextView>(R.id.text_no).text = indent.orderNo
        holder.itemView.findViewById<TextView>(R.id.text_desc).text = indent. orderDetails
        // A missing amount makes the whole chain null and clears the text; otherwise toInt drops
        // any fraction, so 1999 becomes 1999 / 100f and shows as 19.99.
        holder.itemView.findViewById<TextView>(R.id.text_amount).text = indent.payedAmount?.toInt()?.div(100f)?.toString()
        holder.itemView.findViewById<TextView>(R.id.text_status).text = context.getString(
                if(indent.payStatus !=1){
                    R.string.unpaid
                }else{
                    R.string.paid
                }
        )
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

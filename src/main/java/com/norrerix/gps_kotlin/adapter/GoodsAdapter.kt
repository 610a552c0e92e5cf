/*
 * Shows goods as rows of number, name, details and price, and reports a tapped row's Goods to a
 * replaceable callback that does nothing by default. Each Holder installs its click handler once,
 * when created, and reads the row's current position only when tapped.
 */
package com.norrerix.gps_kotlin.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.Goods

class GoodsAdapter : RecyclerView.Adapter<GoodsAdapter.Holder>() {
    var datas: List<Goods> = emptyList()
    var onItemClickListener: (Goods) -> Unit = {}
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.layout_goods_item, parent, false))
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val goods = datas.getOrNull(position) ?: return
        holder.itemView.findViewById<TextView>(R.id.text_id).text = goods.no
        holder.itemView.findViewById<TextView>(R.id.text_name).text = goods.name
        holder.itemView.findViewById<TextView>(R.id.text_desc).text = goods. details
        // The price is divided by 100 as a float, so 1250 shows as 12.5.
        holder.itemView.findViewById<TextView>(R.id.text_price).text = (goods.price/100f).toString()
    }

    internal fun onItemClick(position: Int){
        val goods = datas.getOrNull(position) ?: return
        onItemClickListener.invoke(goods)
    }
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView){
        init {
            itemView.setOnClickListener {
                // When the row has no current position, getOrNull finds nothing and the tap is
                // dropped.
                onItemClick(adapterPosition)
            }
        }
    }
}

/*
 * Displays BizExpireItem entries with their machine number, expire time and name, and passes the
 * clicked item to onItemClickListener. Each Holder installs its click handler once, when it is
 * created. The item is resolved from adapterPosition only when a click happens, so a recycled row
 * always reports the item it currently shows.
 */
package com.norrerix.gps_kotlin.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.BizExpireItem

class BizExpireItemAdapter : RecyclerView.Adapter<BizExpireItemAdapter.Holder>() {

    /**
     * getItemCount and binding read this list each time, so a newly assigned list appears only
     * after the adapter is notified of the change.
     */
    var datas: List<BizExpireItem> = emptyList()

    var onItemClickListener: (BizExpireItem) -> Unit = { _ -> }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_biz_expire_item, parent, false)
        return Holder(view)
    }

    override fun getItemCount() = datas.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // If position is outside datas, getOrNull returns null and the row keeps its old text.
        datas.getOrNull(position)?.apply {
            holder.itemView.findViewById<TextView>(R.id.text_no).text = machineNO
            holder.itemView.findViewById<TextView>(R.id.text_time).text = expireTime
            holder.itemView.findViewById<TextView>(R.id.text_name).text = bizName
        }
    }

    private fun onItemClick(position: Int) {
        // adapterPosition is -1 when the holder has no current position. getOrNull returns null in
        // that case, and the click is dropped.
        datas.getOrNull(position)?.let {
            onItemClickListener(it)
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                onItemClick(adapterPosition)
            }
        }
    }

}

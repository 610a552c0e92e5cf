/*
 * Lists an array of strings as plain text rows in a RecyclerView. It reuses the record item layout
 * with its icon hidden. A row click reports the bound position to an optional OnItemClickListener,
 * so the caller can look up the chosen string in its own array.
 */
package com.norrerix.gps_kotlin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.listener.OnItemClickListener

class RateAdapter(val context: Context, private val rates: Array<String>) : RecyclerView.Adapter<RateAdapter.RateHolder>() {
    /**
     * While the listener is null, row clicks are silently ignored. Passing null to the setter
     * turns clicks off again.
     */
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return rates.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RateHolder {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.layout_record_item, parent, false)
        return RateHolder(view)
    }

    override fun onBindViewHolder(holder: RateHolder, position: Int) {
        holder.name.text = rates[position].toString()
        // The shared record layout carries an icon. Hiding it on every bind keeps rate rows
        // text-only.
        holder.icon.visibility = View.GONE
        // The index reported is the position at bind time, which matches rates because the array
        // is never changed here.
        holder.itemView.setOnClickListener { listener?.onItemClick(position) }
    }

    inner class RateHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById<View>(com.norrerix.tbituser.R.id.text_desc) as TextView
        val icon: ImageView = itemView.findViewById<View>(com.norrerix.tbituser.R.id.image_icon) as ImageView
    }
}

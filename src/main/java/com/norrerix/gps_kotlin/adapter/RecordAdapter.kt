/*
 * Lists UserInfo entries as RecyclerView rows showing each username, using the record item layout
 * with its icon hidden. The list is held by reference. A caller that changes it must notify the
 * adapter before the next layout pass, or bind may index past the end. Clicks report the row
 * position to a listener set through setOnItemClicklistener.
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
import com.norrerix.gps_kotlin.mvp.model.bean.UserInfo

class RecordAdapter(val context: Context, private val source: ArrayList<UserInfo>) : RecyclerView.Adapter<RecordAdapter.MyHolder>() {
    /**
     * This stays null until setOnItemClicklistener is called, and until then clicks do nothing.
     */
    private var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.layout_record_item, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // Hidden on every bind, so a recycled holder never shows the icon.
        holder.icon.visibility = View.GONE
        holder.account.text = source[position].username
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return source.size
    }

    fun setOnItemClicklistener(listener: OnItemClickListener) {
        this.listener = listener
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById<View>(com.norrerix.tbituser.R.id.image_icon) as ImageView
        val account: TextView = itemView.findViewById<View>(com.norrerix.tbituser.R.id.text_desc) as TextView
    }
}

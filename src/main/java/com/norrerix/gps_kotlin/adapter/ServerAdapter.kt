/*
 * Lists selectable servers as RecyclerView rows, each a radio button labelled with the server's
 * name. Each row is checked when the value from Host.get() contains that server's host. A click
 * only reports the position to an optional listener, so the caller must act on the choice and
 * rebind for the check marks to change.
 */
package com.norrerix.gps_kotlin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.listener.OnItemClickListener
import com.norrerix.gps_kotlin.mvp.model.bean.Server
import com.norrerix.gps_kotlin.network.Host

class ServerAdapter(val context: Context, private val servers: ArrayList<Server>) : RecyclerView.Adapter<ServerAdapter.ServerHolder>() {
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return servers.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerHolder {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.layout_server_item, parent, false)
        return ServerHolder(view)
    }

    override fun onBindViewHolder(holder: ServerHolder, position: Int) {
        holder.radio_button.text = servers[position].name
        // Each row is tested on its own, so nothing here limits the list to a single checked row.
        holder.radio_button.isChecked = Host.get().contains(servers[position].host)
        // Clicking does not touch isChecked. The radio state follows Host.get() only when the row
        // is bound again.
        holder.itemView.setOnClickListener { listener?.onItemClick(position) }
    }

    inner class ServerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radio_button: RadioButton = itemView.findViewById<View>(R.id.radio_button) as RadioButton
    }
}

/*
 * Shows the servers passed in its arguments as a divided vertical list in a bottom sheet.
 * newInstance stores the list under "servers", and bindArgument reads it back. onViewCreated wraps
 * the list in a ServerAdapter for the RecyclerView, and onStart turns off the window dimming.
 */
package com.norrerix.gps_kotlin.ui.dialog

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.ServerAdapter
import com.norrerix.gps_kotlin.listener.OnItemClickListener
import com.norrerix.gps_kotlin.mvp.model.bean.Server
import com.norrerix.gps_kotlin.utils.bindArgument

import java.util.ArrayList

/**
 * Select a server.
 */
class ServersDialogFragment : BottomSheetDialogFragment() {
    /**
     * This must be set before onViewCreated, because it is copied into the adapter only there.
     * Later calls do not reach an existing adapter.
     */
    private var listener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    private val serverList: ArrayList<Server> by bindArgument("servers")
    private lateinit var adapter: ServerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_servers, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ServerAdapter(view.context, serverList)
        adapter.setOnItemClickListener(listener)
        with(view) {
            findViewById<RecyclerView>(R.id.rv_servers).apply {
                layoutManager = LinearLayoutManager(activity)
                // The qualified name is needed because, inside apply, a bare adapter refers to the
                // RecyclerView's own property.
                adapter = this@ServersDialogFragment.adapter
                addItemDecoration(DividerItemDecoration(this@ServersDialogFragment.context, DividerItemDecoration.VERTICAL))
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart; the !! throws if the dialog has none.
        val window = dialog.window!!
        val windowParams = window.attributes
        windowParams.dimAmount = 0.0f // 0为完全透明，1为全黑
        window.attributes = windowParams
    }

    companion object {
        fun newInstance(servers: ArrayList<Server>) = ServersDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("servers", servers)
            }
        }
    }
}

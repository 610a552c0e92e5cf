/*
 * Shows the shared list Glob.realAlarms in a RecyclerViewForEmpty under a toolbar title, and shows
 * a no-alarm layout when the list is empty. The adapter wraps that shared list directly, so when a
 * "real_alarms_update" event arrives the fragment only has to tell the adapter that its data
 * changed.
 */
package com.norrerix.gps_kotlin.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import com.lorsalix.apollo.core.annotations.Receive
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.AlarmAdapter
import com.norrerix.gps_kotlin.base.BaseFragment
import com.norrerix.gps_kotlin.custom.RecyclerViewForEmpty
import com.norrerix.gps_kotlin.listener.OnItemClickListener

class AlarmFragment : BaseFragment() {
    private var adapter: AlarmAdapter? = null

    companion object {
        fun newInstance(): AlarmFragment {
            return AlarmFragment()
        }
    }

    override fun getInflateLayout(): Int {
        return R.layout.fragment_alarm
    }

    override fun initView() {
        getView()!!.findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.alarm_info)
        adapter = AlarmAdapter(activity!!, Glob.realAlarms)
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {

            }
        })

        getView()!!.findViewById<RecyclerViewForEmpty>(R.id.recyclerView_alarms).layoutManager = LinearLayoutManager(activity)
        getView()!!.findViewById<RecyclerViewForEmpty>(R.id.recyclerView_alarms).adapter = adapter
        // The recycler is passed as parent only for layout params; attachToRoot is false, so the
        // view is not added to the recycler here and is handed to setEmptyView instead.
        val noAlarmView = layoutInflater.inflate(R.layout.layout_no_arlam, getView()!!.findViewById<RecyclerViewForEmpty>(R.id.recyclerView_alarms), false)
        getView()!!.findViewById<RecyclerViewForEmpty>(R.id.recyclerView_alarms).setEmptyView(noAlarmView)
    }

    @Receive("real_alarms_update")
    fun onReceivedRealAlarmsUpdate(updateCount: Int) {
        adapter?.notifyDataSetChanged()
    }
}

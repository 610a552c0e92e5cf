/*
 * Shows the message-center list of TbitActivity entries loaded through ActivitiesPresenter.
 * onCreate wires the toolbar and the adapter, sets an empty-state view, shows the loading
 * indicator and asks the presenter for data. The presenter answers through onGetTbitActivities or
 * showErrMsg, and both dismiss the loading indicator. Tapping an entry reports it as read and
 * opens its link in WebActivity.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.ActivitiesAdapter
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.contract.ActivitiesContract
import com.norrerix.gps_kotlin.mvp.model.bean.TbitActivity
import com.norrerix.gps_kotlin.mvp.presenter.ActivitiesPresenter

import kotlinx.android.synthetic.main.activity_activities.*
import kotlinx.android.synthetic.main.layout_no_arlam.view.*
import org.jetbrains.anko.startActivity

class ActivitiesActivity: BaseActivity(), ActivitiesContract.View{
    private lateinit var adapter: ActivitiesAdapter
    /**
     * The adapter holds this same list instance, so results are copied into it in place and
     * followed by notifyDataSetChanged instead of replacing the list.
     */
    private val acitivities = mutableListOf<TbitActivity>()
    private val readIds = mutableListOf<Int>()

    private val presenter = ActivitiesPresenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activities)
        toolbar_title.text = getString(R.string.msg_center)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener { finish() }
        adapter = ActivitiesAdapter(this, acitivities, readIds)
        // The read count is updated using the entry's systemNoticeId before its linkURL is opened.
        adapter.onItemClickListener = {
            presenter.updateReadCount(it.systemNoticeId)
            startActivity<WebActivity>(
                    WebActivity.TITLE to getString(R.string.activities_title),
                    WebActivity.URL to it.linkURL
            )
        }
        rcv_activities.layoutManager = LinearLayoutManager(this)
        rcv_activities.adapter = adapter
        // Inflated with rcv_activities only as a layout-params parent and not attached (false),
        // because the RecyclerView takes it as its emptyView.
        val inflate = layoutInflater.inflate(R.layout.layout_no_arlam, rcv_activities, false)
        inflate.text_empty.text = getString(R.string.no_activities)
        rcv_activities.emptyView = inflate
        showLoading()
        presenter.getTbitActivities()
    }

    override fun showErrMsg(message: String) {
        dismissLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onGetTbitActivities(activities: List<TbitActivity>) {
        dismissLoading()
        acitivities.clear()
        acitivities.addAll(activities)
        adapter.notifyDataSetChanged()
    }

}

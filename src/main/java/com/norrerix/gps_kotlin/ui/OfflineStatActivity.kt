/*
 * Shows offline statistics for the focused vehicle: a detailed record list for today, or a
 * per-period list for this week, this month or last month. Each radio selection shows loading and
 * asks the presenter for a date range. The presenter answers through onGetOfflineStatisticsByTime
 * or onGetOfflineStatistics. Each callback refills its list, refreshes its adapter and makes its
 * container the visible one. Every callback, error included, dismisses loading.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.LongOfflineStatAdapter
import com.norrerix.gps_kotlin.adapter.OfflineStatAdapter
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.contract.OfflineStatContract
import com.norrerix.gps_kotlin.mvp.model.bean.Offline
import com.norrerix.gps_kotlin.mvp.presenter.OfflineStatPresenter
import com.norrerix.gps_kotlin.utils.StatDateHelper
import com.norrerix.gps_kotlin.utils.getPosition2DisplayMonthTime
import com.norrerix.gps_kotlin.utils.getPosition2DisplayPreMonthTime
import com.norrerix.gps_kotlin.utils.getPosition2DisplayWeekTime
import kotlinx.android.synthetic.main.activity_offline_stat.*

class OfflineStatActivity : BaseActivity(), OfflineStatContract.View {
    // Dismisses loading so the indicator shown by a selection does not stay after a failed
    // request.
    override fun showErrMsg(message: String) {
        dismissLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }


    // Both lists are given to the adapters in onCreate, so results are cleared and added in place;
    // assigning a new list would leave the adapters on the old one.
    private val longOfflineStat = mutableListOf<Long>()
    private val offlineStats = mutableListOf<Offline>()

    private val presenter = OfflineStatPresenter(this)

    private lateinit var offlineStatAdapter: OfflineStatAdapter
    private lateinit var longOfflineStatAdapter: LongOfflineStatAdapter

    // Read once on first use in onCreate, so a later change of focused car is not reflected; empty
    // when no car is focused or the id is missing from carsMap.
    private val carNo by lazy {
        Glob.focusedCarId?.let { Glob.carsMap[it]?.carNO } ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_stat)

        toolbar_title.text = getString(R.string.stat_item_offline)

        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // Adapters are built before initRadioBar, because the selection handlers set timeAdapter
        // on the lateinit longOfflineStatAdapter.
        offlineStatAdapter = OfflineStatAdapter(this, carNo, offlineStats)
        rcv_offline_stat.layoutManager = LinearLayoutManager(this)
        rcv_offline_stat.adapter = this.offlineStatAdapter

        longOfflineStatAdapter = LongOfflineStatAdapter(this, carNo, longOfflineStat)
        rcv_long_offline_stat.layoutManager = LinearLayoutManager(this)
        rcv_long_offline_stat.adapter = this.longOfflineStatAdapter

        initRadioBar()

    }

    /* 初始化日期选择Bar*/
    private fun initRadioBar() {
        radioGroup_type.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_button_today -> onTodayClick()
                R.id.radio_button_week -> onWeekClick()
                R.id.radio_button_month -> onMonthClick()
                R.id.radio_button_pre_month -> onPreMonthClick()
            }
        }
        // The listener is attached before this call, so selecting today here goes through the same
        // handler as a user click.
        radioGroup_type.check(R.id.radio_button_today)
    }

    private fun onTodayClick() {
        // With no focused car nothing is requested and no loading is shown.
        Glob.focusedCarId?.let {
            showLoading(false)
            val (begin, end) = StatDateHelper.getTodayRange()
            presenter.getOfflineStatisticsByTime(it, begin, end)
        }

    }

    private fun onWeekClick() {
        // The formatter is set before the request so rows drawn when results arrive get week
        // labels; today skips this because it uses the other adapter.
        longOfflineStatAdapter.timeAdapter = {
            it.getPosition2DisplayWeekTime()
        }
        Glob.focusedCarId?.let {
            showLoading(false)
            val (begin, end) = StatDateHelper.getWeekRange()
            presenter.getOfflineStatistics(it, begin, end)
        }

    }

    private fun onMonthClick() {
        longOfflineStatAdapter.timeAdapter = {
            it.getPosition2DisplayMonthTime()
        }
        Glob.focusedCarId?.let {
            showLoading(false)
            val (begin, end) = StatDateHelper.getMonthRange()
            presenter.getOfflineStatistics(it, begin, end)
        }

    }

    private fun onPreMonthClick() {
        longOfflineStatAdapter.timeAdapter = {
            it.getPosition2DisplayPreMonthTime()
        }
        Glob.focusedCarId?.let {
            showLoading(false)
            val (begin, end) = StatDateHelper.getPreMonthRange()
            presenter.getOfflineStatistics(it, begin, end)
        }

    }

    // Per-period results go to the long list; INVISIBLE hides the detail container but keeps its
    // layout space.
    override fun onGetOfflineStatistics(stat: List<Long>) {
        dismissLoading()
        longOfflineStat.clear()
        longOfflineStat.addAll(stat)
        longOfflineStatAdapter.notifyDataSetChanged()
        ll_long_offline_stat.visibility = View.VISIBLE
        ll_offline_stat.visibility = View.INVISIBLE
    }

    // Mirrors onGetOfflineStatistics for today's detailed records, swapping which container is
    // visible.
    override fun onGetOfflineStatisticsByTime(stat: List<Offline>) {
        dismissLoading()
        offlineStats.clear()
        offlineStats.addAll(stat)
        offlineStatAdapter.notifyDataSetChanged()
        ll_long_offline_stat.visibility = View.INVISIBLE
        ll_offline_stat.visibility = View.VISIBLE
    }

}

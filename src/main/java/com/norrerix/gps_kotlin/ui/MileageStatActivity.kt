/*
 * Shows mileage statistics for the focused car over a period picked in a radio group: today, this
 * week, this month or last month. Picking a period swaps the adapter's time formatter, then asks
 * the presenter for the range that StatDateHelper returns. The presenter answers through the View
 * callbacks, which hide the loading indicator and either show an error toast or refill the list
 * shared with the adapter. Checking the today button at the end of onCreate fires the listener, so
 * the first request goes out at startup.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.MileageStatAdapter
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.contract.MileageStatContract
import com.norrerix.gps_kotlin.mvp.model.bean.MileageStatistics
import com.norrerix.gps_kotlin.mvp.presenter.MileageStatPresenter
import com.norrerix.gps_kotlin.utils.StatDateHelper
import com.norrerix.gps_kotlin.utils.displayMonthTime
import com.norrerix.gps_kotlin.utils.displayPreMonthTime
import com.norrerix.gps_kotlin.utils.displayTodayTime
import com.norrerix.gps_kotlin.utils.displayWeekTime

class MileageStatActivity : BaseActivity(), MileageStatContract.View  {
    /**
     * Falls back to an empty string when no car is focused or the focused id has no entry in
     * Glob.carsMap; it is read once, on first use in onCreate.
     */
    private val carNo: String by lazy {
        Glob.focusedCarId?.let { Glob.carsMap[it]?.carNO } ?: ""
    }

    /**
     * The adapter holds this same list instance, so results are copied into it, never swapped for
     * a new list.
     */
    private val mileageStats: MutableList<MileageStatistics> = mutableListOf()
    private lateinit var mileageStatAdapter: MileageStatAdapter
    private val presenter: MileageStatPresenter = MileageStatPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mileage_stat)

        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.stat_item_mileage)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        // Must run before initRadioBar, because checking the default button calls onTodayClick at
        // once, and that writes to this lateinit adapter.
        mileageStatAdapter = MileageStatAdapter(this, carNo, mileageStats)
        findViewById<RecyclerView>(R.id.rcv_mileage_stat).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_mileage_stat).adapter = mileageStatAdapter

        initRadioBar()
    }

    override fun showErrMsg(message: String) {
        dismissLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override  fun onGetMileageStatistics(stat: List<MileageStatistics>) {
        dismissLoading()
        // Clearing before adding replaces the whole result set, so switching from week to today
        // leaves no stale rows.
        mileageStats.clear()
        mileageStats.addAll(stat)
        mileageStatAdapter.notifyDataSetChanged()
    }

    private fun initRadioBar() {
        findViewById<RadioGroup>(R.id.radioGroup_type).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radio_button_today -> onTodayClick()
                R.id.radio_button_week -> onWeekClick()
                R.id.radio_button_month -> onMonthClick()
                R.id.radio_button_pre_month -> onPreMonthClick()
            }
        }
        // RadioGroup.check fires the listener set above when the selection changes, which sends
        // the initial today request.
        findViewById<RadioGroup>(R.id.radioGroup_type).check(R.id.radio_button_today)
    }

    /**
     * Every period handler sets the row formatter first and requests data only when a car is
     * focused. With no focused car, no loading indicator appears and the list keeps its old rows
     * under the new formatter.
     */
    private fun onTodayClick() {
        mileageStatAdapter.timeAdapter = { it.displayTodayTime }
        Glob.focusedCarId?.let {
            showLoading(false)
            val (startTime, endTime) = StatDateHelper.getTodayRange()
            presenter.getMileageStatistics(it, startTime, endTime)
        }
    }

    private fun onWeekClick() {
        mileageStatAdapter.timeAdapter = { it.displayWeekTime }
        Glob.focusedCarId?.let {
            showLoading(false)
            val (startTime, endTime) = StatDateHelper.getWeekRange()
            presenter.getMileageStatistics(it, startTime, endTime)
        }
    }

    private fun onMonthClick() {
        mileageStatAdapter.timeAdapter = { it.displayMonthTime }
        Glob.focusedCarId?.let {
            showLoading(false)
            val (startTime, endTime) = StatDateHelper.getMonthRange()
            presenter.getMileageStatistics(it, startTime, endTime)
        }
    }

    private fun onPreMonthClick() {
        mileageStatAdapter.timeAdapter = { it.displayPreMonthTime }
        Glob.focusedCarId?.let {
            showLoading(false)
            val (startTime, endTime) = StatDateHelper.getPreMonthRange()
            presenter.getMileageStatistics(it, startTime, endTime)
        }
    }
}

/*
 * Shows a car's alarm statistics for a chosen period in one of two lists. A radio group picks
 * today, this week, this month or last month. Today requests alarm records through
 * getAlarmStatisticsByTime; the other ranges call getAlarmStatistics. Each request sends the
 * focused car id and a range from StatDateHelper. The presenter answers through the contract
 * callbacks, which refill the list the adapter holds and switch which panel is visible, and every
 * callback closes the loading dialog.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.AlarmInfoAdapter
import com.norrerix.gps_kotlin.adapter.MileageStatAdapter
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.contract.AlarmStatContract
import com.norrerix.gps_kotlin.mvp.model.bean.AlarmInfo
import com.norrerix.gps_kotlin.mvp.model.bean.MileageStatistics
import com.norrerix.gps_kotlin.mvp.presenter.AlarmStatPresenter
import com.norrerix.gps_kotlin.utils.StatDateHelper
import com.norrerix.gps_kotlin.utils.displayMonthTime
import com.norrerix.gps_kotlin.utils.displayPreMonthTime
import com.norrerix.gps_kotlin.utils.displayWeekTime
import kotlinx.android.synthetic.main.activity_alarm_stat.*

class AlarmStatActivity : BaseActivity(),AlarmStatContract.View {

    // Backing list handed to alarmInfoAdapter; it is a val, so each update clears and refills this
    // same instance before notifying the adapter.
    private  val  alarmInfos = mutableListOf<AlarmInfo>()
    private  val  mileageStats =mutableListOf<MileageStatistics>()
    private lateinit var alarmInfoAdapter:AlarmInfoAdapter
    private lateinit var mileageStatAdapter:MileageStatAdapter
    // Plate number of the focused car, empty when unknown
    private val carNO by lazy {
        Glob.focusedCarId?.let { Glob.carsMap[it]?.carNO } ?: ""
    }
    // Created during field initialisation with this activity as its view, so it exists before
    // onCreate runs.
    private val presenter = AlarmStatPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_stat)
        toolbar_title.text = getString(R.string.stat_item_alarm)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // carNO is first read here, so the lazy value is fixed from whichever car is focused when
        // the screen opens.
        alarmInfoAdapter = AlarmInfoAdapter(this,carNO,alarmInfos)
        rcv_alarm_stat.layoutManager = LinearLayoutManager(this)
        rcv_alarm_stat.adapter = alarmInfoAdapter


        mileageStatAdapter = MileageStatAdapter(this,carNO,mileageStats)
        rcv_mileage_stat.layoutManager = LinearLayoutManager(this)
        rcv_mileage_stat.adapter = mileageStatAdapter
        // Must run after both adapters are assigned, because the radio handlers write to
        // mileageStatAdapter, which is lateinit.
        initRadioBar()
    }

    override fun showErrMsg(message: String) {
        dismissLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onGetAlramStat(stat: List<MileageStatistics>) {
        dismissLoading()
        mileageStats.clear()
        mileageStats.addAll(stat)
        mileageStatAdapter.notifyDataSetChanged()
        // INVISIBLE rather than GONE keeps the hidden panel's space in the layout while switching
        // which list shows.
        ll_alarm_stat.visibility = View.INVISIBLE
        ll_mileage_stat.visibility = View.VISIBLE
    }

    override fun onGetAlramStatByTime(stat: List<AlarmInfo>) {
        dismissLoading()
        alarmInfos.clear()
        alarmInfos.addAll(stat)
        alarmInfoAdapter.notifyDataSetChanged()
        ll_alarm_stat.visibility = View.VISIBLE
        ll_mileage_stat.visibility = View.INVISIBLE
    }


    private fun initRadioBar() {

        radioGroup_type.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radio_button_today -> {
                    onTodayClick()
                }
                R.id.radio_button_month -> {
                    onMonthClick()
                }
                R.id.radio_button_pre_month -> {
                    onPreMonthClick()
                }
                R.id.radio_button_week -> {
                    onWeekClick()
                }
            }
        }

        // Checking after the listener is attached fires it once, so today's data is requested as
        // soon as the screen opens.
        radioGroup_type.check(R.id.radio_button_today)
    }

    private fun onTodayClick() {
        // When no car is focused, nothing is requested and no loading dialog appears.
        Glob.focusedCarId?.let {
            showLoading(false)
            StatDateHelper.getTodayRange().let { range ->
                presenter.getAlarmStatisticsByTime( it, range.first, range.second)
            }
        }
    }

    private fun onWeekClick() {

        // The formatter is swapped before the request, so rows arriving in onGetAlramStat are
        // labelled for the week range. The month and previous-month handlers do the same with
        // their own formatter.
        mileageStatAdapter.timeAdapter = { it.displayWeekTime }

        Glob.focusedCarId?.let {
            showLoading(false)
            StatDateHelper.getWeekRange().let { range ->
                presenter.getAlarmStatistics(it, range.first, range.second)
            }
        }
    }

    private fun onMonthClick() {

        mileageStatAdapter.timeAdapter = { it.displayMonthTime }

        Glob.focusedCarId?.let {
            showLoading(false)
            StatDateHelper.getMonthRange().let { range ->
                presenter.getAlarmStatistics(it, range.first, range.second)
            }
        }
    }

    private fun onPreMonthClick() {

        mileageStatAdapter.timeAdapter = { it.displayPreMonthTime }

        Glob.focusedCarId?.let {
            showLoading(false)
            StatDateHelper.getPreMonthRange().let { range ->
                presenter.getAlarmStatistics(it, range.first, range.second)
            }
        }
    }
}

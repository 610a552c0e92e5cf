/*
 * Both queries take an id and start and end date strings. getAlarmStatistics answers through
 * onGetAlramStat with MileageStatistics entries, and getAlarmStatisticsByTime answers through
 * onGetAlramStatByTime with AlarmInfo entries.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.AlarmInfo
import com.norrerix.gps_kotlin.mvp.model.bean.MileageStatistics

/**
 * 报警统计(计次)
 */
interface AlarmStatContract {

    interface View : BaseView<Presenter> {

        fun onGetAlramStat(stat:List<MileageStatistics>)

        fun onGetAlramStatByTime(stat: List<AlarmInfo>)
    }

    interface Presenter : BasePresenter<View> {

        fun getAlarmStatistics(id: Int, startDate: String, endDate: String)

        fun getAlarmStatisticsByTime(id: Int, startDate: String, endDate: String)
    }
}

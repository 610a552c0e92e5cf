/*
 * Fetches alarm statistics for a car over a date range in two shapes, a list of AlarmInfo and a
 * list of MileageStatistics, each through the shared RxUtil helpers.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.mvp.model.bean.AlarmInfo
import com.norrerix.gps_kotlin.mvp.model.bean.MileageStatistics
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable

class AlarmStatModel {

    /**
     * The dates are passed on unchanged as strings, so their format is whatever the server
     * expects.
     */
    fun getAlarmStatisticsByTime(id: Int, startDate: String, endDate: String):
            Observable<List<AlarmInfo>>? =
        RxUtil.requestNetwork(
            RetrofitClient.client!!.getAlarmStatisticsByTime(id, startDate, endDate)
        )?.compose(RxUtil.applySchedulers())

    /**
     * Same arguments as the method above, but a different endpoint and result type.
     */
    fun getAlarmStatistics(id: Int, startDate: String, endDate: String):
            Observable<List<MileageStatistics>>? =
        RxUtil.requestNetwork(
            RetrofitClient.client!!.getAlarmStatistics(id, startDate, endDate)
        )?.compose(RxUtil.applySchedulers())

}

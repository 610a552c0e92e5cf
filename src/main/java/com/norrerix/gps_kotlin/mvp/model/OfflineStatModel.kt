/*
 * Fetches offline statistics for one id between a start and an end date, either as Offline records
 * or as a list of Long values. Each method builds the client call, passes it through
 * RxUtil.requestNetwork, then applies RxUtil.applySchedulers to whatever that returns.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.mvp.model.bean.Offline
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable

class OfflineStatModel {


     /**
      * Throws if RetrofitClient.client returns null. The result is null whenever
      * RxUtil.requestNetwork returns null, so callers must check.
      */
     fun getOfflineStatisticsByTime(id: Int, startDate: String, endDate: String): Observable<List<Offline>>? {
        val observable = RetrofitClient.client!!.getOfflineStatisticsByTime(id, startDate, endDate)
        return RxUtil.requestNetwork(observable)?.compose(RxUtil.applySchedulers())
    }

    fun getOfflineStatistics(id: Int, startDate: String, endDate: String): Observable<List<Long>>? {
        val observable = RetrofitClient.client!!.getOfflineStatistics(id, startDate, endDate)
        return RxUtil.requestNetwork(observable)?.compose(RxUtil.applySchedulers())
    }

}

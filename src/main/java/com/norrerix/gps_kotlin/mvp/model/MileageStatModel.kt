/*
 * Requests mileage statistics for one id between a start and an end date string, passing all three
 * values straight to RetrofitClient.client and applying RxUtil.applySchedulers to the result.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.mvp.model.bean.MileageStatistics
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable

class MileageStatModel {

    fun getMileageStatistics(id: Int, startDate: String, endDate: String): Observable<MutableList<MileageStatistics>>? {
        return RxUtil.requestNetwork(RetrofitClient.client!!.getMileageStatistics(id, startDate, endDate))
                ?.compose(RxUtil.applySchedulers())
    }
}

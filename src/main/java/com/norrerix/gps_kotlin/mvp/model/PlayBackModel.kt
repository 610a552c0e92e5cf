/*
 * Requests the history path of a car between two times for a map type, returning its positions
 * after RxUtil.requestNetwork and applySchedulers.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.mvp.model.bean.Position
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable

class PlayBackModel {

    fun searchPath(mapType: Int, carId: Int, startTime: String, endTime: String): Observable<List<Position>>? {
        val observable = RetrofitClient.client?.getHistoryPath(mapType, carId, startTime, endTime)
        // The safe call above yields null when RetrofitClient.client is null, so this !! then
        // throws a NullPointerException.
        return RxUtil.requestNetwork(observable!!)?.compose(RxUtil.applySchedulers())
    }
}

/*
 * Submits a one-touch alarm for a car with contact, phone, reason and an optional remark, wrapping
 * the client call with RxUtil.requestNetwork and applySchedulers; callers get null when
 * requestNetwork returns null.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable

class OneTouchAlarmModel {

    fun submitAlarm(carId: Int, contacts: String, phone: String, reason: String, remark: String?): Observable<Void>? {
        val observable = RetrofitClient.client!!.applyAlarm(carId, contacts, phone, reason, remark)
        return RxUtil.requestNetwork(observable)?.compose(RxUtil.applySchedulers())
    }
}

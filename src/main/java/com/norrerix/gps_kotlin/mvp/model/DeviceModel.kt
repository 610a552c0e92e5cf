/*
 * Works out which device model a car carries by sending four checkDevice requests, one per fixed
 * model name, each unwrapped to a Boolean through RxUtil.requestNetwork. getDeviceCode zips the
 * four Booleans, so it emits only after every check has emitted, and an error in any check errors
 * the whole result.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable

object DeviceModel {
    /**
     * The schedulers are composed onto the raw call before requestNetwork, the reverse of the
     * order CarImageModel uses.
     */
    private fun checkIsK5(carId: Int) =
            RxUtil.requestNetwork(RetrofitClient.client!!.checkDevice(carId, "K5").compose(RxUtil.applySchedulers()))

    private fun checkIsK6(carId: Int) =
            RxUtil.requestNetwork(RetrofitClient.client!!.checkDevice(carId, "K6").compose(RxUtil.applySchedulers()))

    private fun checkIsWA100(carId: Int) =
            RxUtil.requestNetwork(RetrofitClient.client!!.checkDevice(carId, "WA-100B").compose(RxUtil.applySchedulers()))

    private fun checkIsNB200(carId: Int) =
            RxUtil.requestNetwork(RetrofitClient.client!!.checkDevice(carId, "NB-200").compose(RxUtil.applySchedulers()))

    fun getDeviceCode(carId: Int): Observable<String> =
            Observable
                    .zip(
                            checkIsK5(carId),
                            checkIsK6(carId),
                            checkIsWA100(carId),
                            checkIsNB200(carId),
                            io.reactivex.functions.Function4<Boolean, Boolean, Boolean, Boolean, String>
                            { isK5, isK6, isWA100, isNB200 ->
                                when {
                                    // Branch order sets priority: if K5 and K6 both report true,
                                    // "K5" wins, and all false gives "other".
                                    isK5 -> "K5"
                                    isK6 -> "K6"
                                    isWA100 -> "WA-100B"
                                    isNB200 -> "NB-200"
                                    else -> "other"
                                }
                            })
}

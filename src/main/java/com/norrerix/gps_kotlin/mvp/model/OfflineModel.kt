/*
 * Lists, deletes, adds and edits the offline instructions of cars through RetrofitClient.client.
 * Unlike the other models here, it composes RxUtil.applySchedulers onto the raw request before
 * handing that request to RxUtil.requestNetwork.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.mvp.model.bean.OfflineInstruction
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable

class OfflineModel {
    fun queryOfflineIns(carId: Int): Observable<List<OfflineInstruction>>? {
        return RxUtil.requestNetwork(
                RetrofitClient.client?.queryOfflineIns(carId)
                        !!.compose(RxUtil.applySchedulers()))
    }

    /**
     * The record to delete is chosen only by its recordID.
     */
    fun delOfflineIns(recordID: Int): Observable<String>? {
        return RxUtil.requestNetwork(
                RetrofitClient.client?.delOfflineIns(recordID)
                        !!.compose(RxUtil.applySchedulers()))
    }

    fun addOfflineIns(offlineInstruchion: OfflineInstruction): Observable<String>? {
        return RxUtil.requestNetwork(
                RetrofitClient.client?.addOfflineIns(
                        offlineInstruchion.carID ?: 0,
                        offlineInstruchion.paramType ?: 0,
                        offlineInstruchion.paramTimes ?: 0,
                        offlineInstruchion.paramName ?: "",
                        offlineInstruchion.paramValue ?: "")
                        !!.compose(RxUtil.applySchedulers())
        )
    }

    fun modifyOfflineIns(offlineInstruchion: OfflineInstruction): Observable<String>? {
        return RxUtil.requestNetwork(
                RetrofitClient.client?.modifyOfflineIns(
                        offlineInstruchion.recordID ?: 0,
                        offlineInstruchion.carID ?: 0,
                        offlineInstruchion.paramType ?: 0,
                        offlineInstruchion.paramTimes ?: 0,
                        offlineInstruchion.paramName ?: "",
                        offlineInstruchion.paramValue ?: ""
                )!!.compose(RxUtil.applySchedulers())
        )
    }
}

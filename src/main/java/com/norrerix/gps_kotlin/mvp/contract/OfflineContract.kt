/*
 * Manages OfflineInstruction records for a car. queryOfflineIns lists them, add and modify take a
 * whole instruction, and delete takes only a record id. Each write has its own success callback,
 * and getDeviceCode answers separately through onGetDeviceCodeSuccess.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.OfflineInstruction

interface OfflineContract {

    interface View : BaseView<Presenter> {

        fun onOfflineInsLoaded(offlineIns: List<OfflineInstruction>)
        fun onGetDeviceCodeSuccess(deviceCode: String)
        fun onAddOfflineInsSuccess()
        fun onDelOfflineInsSuccess()
        fun onModifyOfflineInsSuccess()
    }

    interface Presenter : BasePresenter<View> {

        fun queryOfflineIns(carId: Int)
        fun getDeviceCode(carId: Int)
        fun addOfflineIns(offlineInstruchion: OfflineInstruction)
        fun delOfflineIns(recordID: Int)
        fun modifyOfflineIns(offlineInstruchion: OfflineInstruction)
    }

}

/*
 * Defines the remote control screen contract; the presenter adds nothing to BasePresenter, and the
 * view gets a device code plus success or failure callbacks carrying an error message.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView

interface RemoteCtrlContract {
    interface Presenter : BasePresenter<View>

    interface View : BaseView<Presenter>{
        fun onGetDeviceCodeSuccess(deviceCode: String)
        fun onUnsetDefenceSuccess()
        fun onUnsetDefenceFailed(errMsg: String)
        fun onSetDefenceSuccess()
        fun onSetDefenceFailed(errMsg: String)
    }
}

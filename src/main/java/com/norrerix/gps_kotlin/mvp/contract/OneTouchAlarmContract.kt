/*
 * submitAlarm takes a car id, contacts, phone and reason, with remark as the only nullable field.
 * Only success reaches the view.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView

interface OneTouchAlarmContract {

    interface View : BaseView<Presenter> {
        fun onSubmitAlarmSuccess()
    }

    interface Presenter : BasePresenter<View> {
        fun submitAlarm(carId: Int, contacts: String, phone: String, reason:String, remark:String?)
    }
}

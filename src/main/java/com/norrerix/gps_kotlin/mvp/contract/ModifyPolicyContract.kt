/*
 * Views and edits a car's XiaomaPolicy. getPolicyByCarId has two outcomes, onPolicyLoaded and
 * onPolicyNotExists with the car id. updatePolicyInfo returns the updated policy through
 * onUpdatePolicyInfoSuccess, and each authorize call reports a Boolean through its own success
 * callback.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.XiaomaPolicy

interface ModifyPolicyContract {

    interface View : BaseView<Presenter> {
        fun onPolicyLoaded(xiaomaPolicy: XiaomaPolicy)
        fun onPolicyNotExists(carId: Int)
        fun onUpdatePolicyInfoSuccess(xiaomaPolicy: XiaomaPolicy)
        fun onAuthorizeRenewalInsuranceSuccess(isAuthorize: Boolean)
        fun onAuthorizeAdjustInsuranceSuccess(isAuthorize: Boolean)
    }

    interface Presenter : BasePresenter<View> {
        fun getPolicyByCarId(carId: Int)
        fun authorizeRenewalInsurance(carId: Int)
        fun authorizeAdjustInsurance(carId: Int)
        fun updatePolicyInfo(xiaomaPolicy: XiaomaPolicy)
    }
}

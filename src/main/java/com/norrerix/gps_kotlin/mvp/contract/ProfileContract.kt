/*
 * Defines the car profile screen contract: the presenter loads, updates and authorizes by car id
 * or a full CarAllInfo, and the view receives each outcome through a matching callback.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.CarAllInfo
import com.norrerix.gps_kotlin.mvp.model.bean.CarImage

interface ProfileContract {
    interface Presenter : BasePresenter<View>{
        fun obtainInfo(carId: Int)
        fun updateInfo(info: CarAllInfo)
        fun authorizeRenewalFee(carId: Int)
        fun getCarImage(carId: Int)
    }

    interface View : BaseView<Presenter>{
        fun onInfoLoaded(info: CarAllInfo)
        fun onUpdateSucceed()
        /**
         * The flag carries the authorization result, so this callback fires even when
         * authorization is refused.
         */
        fun onAuthorizeRenewalFeeSuccess(isAuthorize: Boolean)
        fun onGetCarImageSuccess(carImage: CarImage)
    }
}

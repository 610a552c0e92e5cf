/*
 * The presenter fetches the FundAccount and a car's CarImage. Neither call returns a value; each
 * result reaches the view through its own callback.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.CarImage
import com.norrerix.gps_kotlin.mvp.model.bean.FundAccount

interface MeContract {

    interface View : BaseView<Presenter> {

        fun onGetAccountInfo(fundAccount: FundAccount)
        fun onGetCarImageSuccess(carImage: CarImage)
    }

    interface Presenter : BasePresenter<View> {
        fun getAccountInfo()
        fun getCarImage(carId:Int)
    }
}

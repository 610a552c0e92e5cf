/*
 * getCarImage has two callbacks: a success callback that carries the CarImage, and a separate
 * completion callback. setCarImage takes a car id and a path string and reports through
 * onSetCarImageSuccess.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.CarImage

interface CarImageContract {

    interface View : BaseView<Presenter> {

        fun onGetCarImageSuccess(carImage: CarImage)
        fun onGetCarImageComplete()
        fun onSetCarImageSuccess()
    }

    interface Presenter : BasePresenter<View> {

        fun getCarImage(carId:Int)
        fun setCarImage(carId: Int, path:String)
    }

}

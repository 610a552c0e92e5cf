/*
 * getBindImages takes a car id and answers through onGetBindImages with an ImageInfo list. No
 * failure callback is declared here.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.preview.ImageInfo

interface BindImageContract {

    interface View : BaseView<Presenter> {
        fun onGetBindImages(photos:List<ImageInfo>)
    }

    interface Presenter : BasePresenter<View>{
        fun getBindImages(carId: Int)
    }
}

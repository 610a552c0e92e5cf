/*
 * searchPath takes a date, a start time and an end time as strings, with no car id. It answers
 * with a Position list through onHistoryPathLoaded.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.Position

interface PlayBackContract {

    interface View : BaseView<Presenter> {

        fun onHistoryPathLoaded(path:List<Position>)
    }

    interface Presenter : BasePresenter<View> {
        fun searchPath(date:String,startTime:String,endTime:String)
    }
}

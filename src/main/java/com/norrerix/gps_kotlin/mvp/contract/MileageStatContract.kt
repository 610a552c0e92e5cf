/*
 * getMileageStatistics takes an id and start and end date strings. It answers with a
 * MileageStatistics list, the same type AlarmStatContract uses for its count view.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.MileageStatistics

interface MileageStatContract {

    interface View : BaseView<Presenter> {

        fun onGetMileageStatistics(stat:List<MileageStatistics>)
    }

    interface Presenter : BasePresenter<View> {

        fun getMileageStatistics(id: Int, startDate: String, endDate: String)

    }
}

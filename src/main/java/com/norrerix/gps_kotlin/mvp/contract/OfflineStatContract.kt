/*
 * Both queries take an id and start and end date strings. The plain query answers with a list of
 * Long values, and the ByTime query answers with Offline entries.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.Offline

interface OfflineStatContract {

    interface View : BaseView<Presenter> {

        fun onGetOfflineStatistics(stat:List<Long>)
        fun onGetOfflineStatisticsByTime(stat:List<Offline>)
    }

    interface Presenter : BasePresenter<View> {

        fun getOfflineStatistics(id: Int, startDate: String, endDate: String)
        fun getOfflineStatisticsByTime(id: Int, startDate: String, endDate: String)
    }
}

/*
 * Pairs a view and a presenter for TbitActivity lists. getTbitActivities answers through
 * onGetTbitActivities, while updateReadCount has no callback on the view.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.TbitActivity

interface ActivitiesContract {

    interface View : BaseView<Presenter> {

        fun onGetTbitActivities(activities: List<TbitActivity>)
    }

    interface Presenter : BasePresenter<View> {
        fun getTbitActivities()
        fun updateReadCount(systemNoticeId: Int)
    }
}

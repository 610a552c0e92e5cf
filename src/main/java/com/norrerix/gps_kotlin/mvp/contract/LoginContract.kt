/*
 * The presenter fetches a Server list, loads data and logs in by name and password, with
 * isExperience defaulting to false. Results reach the view through onServerListLoaded, onLoggedIn
 * with a type and experience flag, onNotLoggedIn, or showToast.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.Server

interface LoginContract {

    interface View : BaseView<Presenter> {
        fun showToast(message:String)
        fun onServerListLoaded(servers: ArrayList<Server>)
        fun onLoggedIn(type: Int, isExperience:Boolean)
        fun onNotLoggedIn()
    }

    interface Presenter : BasePresenter<View> {
        fun obtainServerList()
        fun obtainData(isExperience:Boolean)
        fun login(name:String, pwd:String, isExperience:Boolean = false)
    }
}

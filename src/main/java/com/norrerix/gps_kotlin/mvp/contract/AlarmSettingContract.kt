/*
 * Reads and toggles a car's UserPermission entries. getUserPermission answers with the whole list.
 * onSetUserPermissionSuccess receives the same permissionType and open pair that was passed to
 * setUserPermission.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.UserPermission

interface AlarmSettingContract {

    interface View : BaseView<Presenter> {
        fun onGetUserPermission(permissions:List<UserPermission>)
        fun onSetUserPermissionSuccess(permissionType: Int, open:Boolean)
    }

    interface Presenter : BasePresenter<View> {
        fun getUserPermission(carId: Int)
        fun setUserPermission(carId: Int, permissionType:Int, open:Boolean)
    }
}

/*
 * Reads and changes a user's per-car alarm permissions by wrapping the server calls in the shared
 * RxUtil request and scheduler helpers.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.mvp.model.bean.UserPermission
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable

class AlarmSettingModel {
    /**
     * The result is null if RxUtil.requestNetwork returns null, since the rest of the chain uses
     * safe calls.
     */
    fun setUserPermission(carId: Int, permissionType: Int, open: Boolean): Observable<Void>? =
        RxUtil.requestNetwork(
            RetrofitClient.client!!.setUserPermission(carId, permissionType, open)
        )?.compose(RxUtil.applySchedulers())

    /**
     * Returns every permission of the car in one list, to be switched individually through
     * setUserPermission.
     */
    fun getUserPermission(carId: Int): Observable<List<UserPermission>>? =
        RxUtil.requestNetwork(
            RetrofitClient.client!!.getUserPermission(carId)
        )?.compose(RxUtil.applySchedulers())
}

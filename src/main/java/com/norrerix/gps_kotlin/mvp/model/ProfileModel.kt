/*
 * Loads and saves the full profile of a car: obtainCarAllInfo fetches a CarAllInfo by id, and
 * updateCarAllInfo copies its fields into a form map for modifyCarAllInfo. Both wrap the call with
 * RxUtil.requestNetwork and applySchedulers, and both throw if RetrofitClient.client is null.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.mvp.model.bean.CarAllInfo
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable

class ProfileModel {

    fun obtainCarAllInfo(carId: Int): Observable<CarAllInfo>? {
        val observable = RetrofitClient.client?.getCarAllInfoById(carId)
        return RxUtil.requestNetwork(observable!!)?.compose(RxUtil.applySchedulers())
    }

    /**
     * Keys must match the form field names modifyCarAllInfo sends. Null fields in info are left
     * out of the form.
     */
    fun updateCarAllInfo(info: CarAllInfo): Observable<String>? {
        // Form fields sent to the server when saving the car profile
        val map = mutableMapOf<String, Any?>()
        map["id"] = info.id
        map["no"] = info.no
        map["buyTime"] = info.buyTime
        map["driverTel"] = info.driverTel
        map["carType"] = info.carType
        map["brand"] = info.brand
        map["color"] = info.color
        map["installPlace"] = info.installPlace
        map["installPerson"] = info.installPerson
        map["remark"] = info.remark
        map["driverAddress"] = info.driverAddress
        map["driverFax"] = info.driverFax
        map["driverCompany"] = info.driverCompany
        map["specialRequest"] = info.specialRequest
        map["driverEmail"] = info.driverEmail
        map["type"] = info.type
        map["driver"] = info.driver
        map["password"] = info.password
        map["sim"] = info.sim
        // filterValues removes the null entries first, so the !! in mapValues cannot throw and the
        // map narrows to non-null values. For example, a CarAllInfo with only id and no set sends
        // just those two keys.
        val observable = RetrofitClient.client?.modifyCarAllInfo(map.filterValues { it != null }.mapValues { it.value!! })
        return RxUtil.requestNetwork(observable!!)?.compose(RxUtil.applySchedulers())
    }
}

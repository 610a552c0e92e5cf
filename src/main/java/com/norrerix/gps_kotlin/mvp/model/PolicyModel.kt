/*
 * Reads and saves the policy record of a car: getPolicyByCarId fetches a XiaomaPolicy by car id,
 * and updatePolicyInfo sends its fields back. Both wrap the client call with RxUtil.requestNetwork
 * and applySchedulers, and both throw if RetrofitClient.client is null.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.mvp.model.bean.XiaomaPolicy
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable

object PolicyModel {

    fun updatePolicyInfo(xiaomaPolicy: XiaomaPolicy): Observable<Void>? {
        // Fields are passed by position, so their order here must follow the parameter order of
        // the client's updatePolicyInfo.
        val observable = RetrofitClient.client!!.updatePolicyInfo(xiaomaPolicy.carId, xiaomaPolicy.carBrand, xiaomaPolicy.carModel, xiaomaPolicy.dynamoNO, xiaomaPolicy.name, xiaomaPolicy.idCard, xiaomaPolicy.phone, xiaomaPolicy.simNO
                , xiaomaPolicy.carNO, xiaomaPolicy.frameNO, xiaomaPolicy.masterAddress, xiaomaPolicy.carColor, xiaomaPolicy.buyTime, xiaomaPolicy.insuranceValidTime, xiaomaPolicy.insuranceExpireTime, xiaomaPolicy.carFee, xiaomaPolicy.policyFee, xiaomaPolicy.policyNO, xiaomaPolicy.remark)
        return RxUtil.requestNetwork(observable)?.compose(RxUtil.applySchedulers())
    }

    fun getPolicyByCarId(carId: Int): Observable<XiaomaPolicy>? {
        val observable = RetrofitClient.client!!.getPolicyByCarId(carId)
        return RxUtil.requestNetwork(observable)?.compose(RxUtil.applySchedulers())
    }

}

/*
 * On the main screen, bindPush takes a client id string. The view receives remote messages,
 * alarms, car status changes and BizExpireItem lists. checkPolicyExists can report
 * onPolicyNotExists with the car id, and getDeviceCode returns the code together with the Command
 * it was asked for.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.BizExpireItem
import com.norrerix.gps_kotlin.mvp.model.bean.Command

interface MainContract {

    interface View : BaseView<Presenter> {
        fun onRemoteMsgReceived(msg:String)
        fun onAlarmReceived()
        fun onGetBizExpireItemsSuccess(items:List<BizExpireItem>)
        fun onPolicyNotExists(carId:Int)
        fun onCarStatusChanged()
        fun onGetDeviceCodeSuccess(deviceCode:String, command: Command)
    }

    interface Presenter : BasePresenter<View> {
        fun bindPush(clientId: String)
        fun getBizExpireItems()
        fun checkPolicyExists(carId:Int)
        fun getDeviceCode(command: Command)
    }

}

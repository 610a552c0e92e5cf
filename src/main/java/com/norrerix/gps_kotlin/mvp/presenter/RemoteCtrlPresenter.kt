/*
 * Presenter for the remote control screen: it queues commands on a lazily built CommandManager,
 * loads a device code, and sets or clears defence over BLE by fetching a secret key, connecting,
 * then running the action. Every subscription joins one CompositeDisposable that onStop disposes,
 * and RxJava disposes anything added to a disposed composite at once, so calls made after onStop
 * give the view no result.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.CommandManager
import com.norrerix.gps_kotlin.GApplication
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.ble.BleError
import com.norrerix.gps_kotlin.listener.OnCommandCallback
import com.norrerix.gps_kotlin.mvp.contract.RemoteCtrlContract
import com.norrerix.gps_kotlin.mvp.model.BleModel
import com.norrerix.gps_kotlin.mvp.model.DeviceModel
import com.norrerix.gps_kotlin.mvp.model.SecretKeyModel
import com.norrerix.gps_kotlin.mvp.model.bean.Command
import com.norrerix.gps_kotlin.network.NetworkErr
import com.norrerix.gps_kotlin.utils.RxUtil

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class RemoteCtrlPresenter(override var view: RemoteCtrlContract.View) : RemoteCtrlContract.Presenter {
    private val compositeDisposable = CompositeDisposable()
    /**
     * Both success and failure texts reach the view through showErrMsg; to use another callback,
     * assign it before the first sendCommand.
     */
    var onCommandCallback:OnCommandCallback = object: OnCommandCallback{
        override fun onSucceed(msg: String) {
            view.showErrMsg(msg)
        }
        override fun onFailed(reason: String) {
            view.showErrMsg(reason)
        }
    }
    /**
     * Built on the first sendCommand with whatever onCommandCallback holds at that moment; later
     * reassignment does not reach it.
     */
    private val commandManager:CommandManager by lazy {
        CommandManager(onCommandCallback)
    }
    override fun onStart() {}

    override fun onStop() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    /**
     * 发送命令
     */
    fun sendCommand( command: Command ) {
        commandManager.addCommand( command )
    }

    /**
     * 获取设备识别码
     */
    fun getDeviceCode( carId:Int ) {
        // If getDeviceCode returns null, nothing subscribes and the view gets neither success nor
        // error.
        DeviceModel.getDeviceCode( carId )
        ?.doOnSubscribe( RxUtil.addToComposite(compositeDisposable) )?.subscribeBy (
            onError = RxUtil.baseOnError(view),
            onNext = {
                view.onGetDeviceCodeSuccess( it )
            }
        )
    }

    /**
     * 设置安防
     */
    fun setDefence( carId:Int, machineNo:String ) {
        bleCtrl(carId, machineNo, { BleModel.setDefence() }
        , {
            view.onSetDefenceSuccess()
        }, {
            view.onSetDefenceFailed(getErrMsg(it))
        })
    }

    /**
     * 撤销安防
     */
    fun unsetDefence( carId: Int, machineNo: String ) {
        bleCtrl(carId, machineNo, { BleModel.unsetDefence() }
        , { view.onUnsetDefenceSuccess() }
        , { view.onUnsetDefenceFailed(getErrMsg(it)) }) }

    private fun <T>bleCtrl(
                carId: Int, machineNo: String
            ,   execute:()->Observable<T>
            ,   onSuccess:()->Unit
            ,   onFailed:(Throwable)->Unit
    ) {
        // Steps run in order, key by carId, connect with machineNo and that key, then execute; any
        // failure skips the rest and goes to onFailed.
        val ob = SecretKeyModel.getSecretKey(carId)
                .flatMap { BleModel.connect( machineNo, it ) }
                .flatMap { execute() }
                .doOnSubscribe(RxUtil.addToComposite(compositeDisposable))

        // onSuccess runs once per item execute emits, ignoring the value.
        ob.subscribeBy(onError = {onFailed(it)}, onNext = {onSuccess()})
    }

    /**
     * 获取错误信息
     */
    private fun getErrMsg( e:Throwable ):String {
        // Messages come from NetworkErr.errMsg or BleError.getErrType(); any other error shows the
        // generic network error string.
        return when ( e ) {
            is NetworkErr -> e.errMsg
            is BleError -> e.getErrType()
            else -> GApplication.context.getString(R.string.network_error)
        }
    }
}

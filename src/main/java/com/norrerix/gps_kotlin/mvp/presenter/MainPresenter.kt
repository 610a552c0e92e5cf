/*
 * Runs the main screen. onStart starts location updates and remote message fetching in the model
 * singletons. onStop stops them, disposes every tracked subscription and clears the shared Glob
 * state: monitored cars, team data, the car map and alarms. Between those two calls, the one-shot
 * requests (push binding, device code, policy check and business expiry items) each subscribe
 * through the same CompositeDisposable and report back to the view. Commands are queued on a
 * CommandManager whose success and failure messages both go to showErrMsg.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.CommandManager
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.listener.OnCommandCallback
import com.norrerix.gps_kotlin.mvp.contract.MainContract
import com.norrerix.gps_kotlin.mvp.model.BizModel
import com.norrerix.gps_kotlin.mvp.model.DeviceModel
import com.norrerix.gps_kotlin.mvp.model.PolicyModel
import com.norrerix.gps_kotlin.mvp.model.PositionModel
import com.norrerix.gps_kotlin.mvp.model.PushModel
import com.norrerix.gps_kotlin.mvp.model.RemoteMsgModel
import com.norrerix.gps_kotlin.mvp.model.bean.Command
import com.norrerix.gps_kotlin.network.NetworkErr
import com.norrerix.gps_kotlin.utils.ContextUtil
import com.norrerix.gps_kotlin.utils.RxUtil

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class MainPresenter(override var view: MainContract.View) : MainContract.Presenter {
    /**
     * Built on first access from sendCommand, so a presenter that never sends a command never
     * creates one.
     */
    private val commandManager: CommandManager by lazy {
        CommandManager(object : OnCommandCallback {
            override fun onSucceed(msg: String) {
                view.showErrMsg(msg)
            }

            override fun onFailed(reason: String) {
                view.showErrMsg(reason)
            }

        })
    }

    override fun onStart() {
        PositionModel.startUpdateLocation()
        RemoteMsgModel.starObtainRemoteMsg()
    }

    fun sendCommand(command: Command) {
        commandManager.addCommand(command)
    }

    override fun onStop() {//停止
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()

        PositionModel.stopUpdateLocation()
        RemoteMsgModel.stopObtainRemoteMsg()
        // Glob is global state, so clearing it here keeps this session's cars, team and alarms
        // from showing after stop.
        Glob.monitorCars = listOf()

        Glob.teamAndCar = null
        Glob.carsMap.clear()
        Glob.realAlarms.clear()

    }

    fun updateLocationNow() {//更新位置
        PositionModel.updateLocationNow()
    }

    private val compositeDisposable = CompositeDisposable()

    override fun bindPush(clientId: String) {
        // Only errors are handled; emitted values are ignored.
        PushModel.bindPush(clientId)?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(
                        onError = RxUtil.baseOnError(view))
    }

    override fun getDeviceCode(command: Command) {
        // The command is handed back with the code, so the view gets the code together with the
        // command that asked for it.
        DeviceModel.getDeviceCode(command.carId)?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(
                        onError = RxUtil.baseOnError(view),
                        onNext = {view.onGetDeviceCodeSuccess(it, command)}
                )
    }

    override fun checkPolicyExists(carId: Int) {
        PolicyModel.getPolicyByCarId(carId)?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
            ?.subscribeBy(
                onError = {
                        if (it is NetworkErr?)it.apply {
                            // Only a NetworkErr whose message equals the policy_not_exists string
                            // calls onPolicyNotExists. Every other error is ignored, and so is any
                            // success value, since no onNext is given.
                            if (this?.errMsg != null && this.errMsg == ContextUtil.context.getString(R.string.policy_not_exists)) {
                                view.onPolicyNotExists(carId)
                            }
                        }
                }
            )
    }

    override fun getBizExpireItems() {
        // Errors are dropped by the empty handler, and each emitted value goes straight to the
        // view's method reference.
        BizModel.getBizExpireItems().doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
            .subscribeBy(
                onError = {  },
                onNext = view::onGetBizExpireItemsSuccess
            )
    }

}

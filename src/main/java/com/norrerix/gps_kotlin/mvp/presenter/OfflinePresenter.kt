/*
 * Manages a car's offline instructions through OfflineModel: query, add, modify and delete. It
 * also gets the device code through the DeviceModel object. Results go to the view. Every call
 * sends errors to baseOnError(view) and registers its subscription through addToComposite on the
 * container that onStop disposes.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.mvp.contract.OfflineContract
import com.norrerix.gps_kotlin.mvp.model.DeviceModel
import com.norrerix.gps_kotlin.mvp.model.OfflineModel
import com.norrerix.gps_kotlin.mvp.model.bean.OfflineInstruction
import com.norrerix.gps_kotlin.utils.RxUtil.addToComposite
import com.norrerix.gps_kotlin.utils.RxUtil.baseOnError

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class OfflinePresenter(override var view: OfflineContract.View) : OfflineContract.Presenter {

    private val compositeDisposable = CompositeDisposable()

    private val model = OfflineModel()

    override fun onStart() {
    }

    override fun onStop() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    /**
     * 查车辆离线指令
     */
    override fun queryOfflineIns(carId: Int) {
        // The query emits data, so the view is fed from onNext. If the model returns null, nothing
        // is subscribed and no callback runs.
        model.queryOfflineIns(carId)?.doOnSubscribe(addToComposite(compositeDisposable))?.subscribeBy(onError = baseOnError(view), onNext = {
            view.onOfflineInsLoaded(it)
        })
    }

    /**
     * 删除离线指令
     */
    override fun delOfflineIns(recordID: Int) {
        // Delete, add and modify emit no result, so success is reported from onComplete only. The
        // view callbacks take no arguments about the changed record.
        model.delOfflineIns(recordID)?.doOnSubscribe(addToComposite(compositeDisposable))?.subscribeBy(onError = baseOnError(view), onComplete = {
            view.onDelOfflineInsSuccess()
        })
    }

    /**
     * 添加离线指令
     */
    override fun addOfflineIns(offlineInstruchion: OfflineInstruction) {
        model.addOfflineIns(offlineInstruchion)?.doOnSubscribe(addToComposite(compositeDisposable))?.subscribeBy(onError = baseOnError(view), onComplete = {
            view.onAddOfflineInsSuccess()
        })
    }

    /**
     * 修改离线指令
     */
    override fun modifyOfflineIns(offlineInstruchion: OfflineInstruction) {
        model.modifyOfflineIns(offlineInstruchion)?.doOnSubscribe(addToComposite(compositeDisposable))?.subscribeBy(onError = baseOnError(view), onComplete = {
            view.onModifyOfflineInsSuccess()
        })
    }

    override fun getDeviceCode(carId: Int) {
        // DeviceModel is called as an object rather than through the model field. The code it
        // emits goes to onGetDeviceCodeSuccess.
        DeviceModel.getDeviceCode(carId)?.doOnSubscribe(addToComposite(compositeDisposable))?.subscribeBy(onError = baseOnError(view), onNext = {
            view.onGetDeviceCodeSuccess(it)
        })
    }
}

/*
 * Sends a one-touch alarm for a car, with contact, phone, reason and an optional remark, and tells
 * the view when the model's stream completes. Items the stream emits are ignored, so completion
 * alone counts as success. Failures go to RxUtil.baseOnError(view).
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.mvp.contract.OneTouchAlarmContract
import com.norrerix.gps_kotlin.mvp.model.OneTouchAlarmModel
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class OneTouchAlarmPresenter(override var view: OneTouchAlarmContract.View) : OneTouchAlarmContract.Presenter {

    override fun onStart() {
    }

    private val compositeDisposable = CompositeDisposable()
    private val model = OneTouchAlarmModel()
    override fun onStop() {
        if (!compositeDisposable.isDisposed)
            // Disposing here is meant to stop any submit still in flight when the screen stops.
            compositeDisposable.dispose()
    }

    override fun submitAlarm(carId: Int, contacts: String, phone: String, reason: String, remark: String?) {
        model.submitAlarm(carId, contacts, phone, reason, remark)
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(onError = RxUtil.baseOnError(view),
                        onComplete = {
                            view.onSubmitAlarmSuccess()
                        })
    }

}

/*
 * Fetches offline statistics for an id and a start/end date string, either plain or by time, and
 * hands each emitted result to the matching view callback. Both fetches work the same way: a null
 * model stream means nothing subscribes and the view hears nothing. Otherwise compositeDisposable
 * is passed to RxUtil.addToComposite at subscribe time, errors go to RxUtil.baseOnError(view), and
 * completion does nothing.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.mvp.contract.OfflineStatContract
import com.norrerix.gps_kotlin.mvp.model.OfflineStatModel
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class OfflineStatPresenter(override var view: OfflineStatContract.View) : OfflineStatContract.Presenter {
    override fun onStart() {
    }

    private val compositeDisposable = CompositeDisposable()
    private val model=OfflineStatModel()
    override fun onStop() {
        // The presenter never recreates the container, so it stays disposed for the rest of this
        // presenter's life.
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    override fun getOfflineStatistics(id: Int, startDate: String, endDate: String) {
        model.getOfflineStatistics(id, startDate, endDate)
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(onError = RxUtil.baseOnError(view),
                        onComplete = {},
                        onNext = {
                            view.onGetOfflineStatistics(it)
                        })
    }

    override fun getOfflineStatisticsByTime(id: Int, startDate: String, endDate: String) {
        model.getOfflineStatisticsByTime(id, startDate, endDate)
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(onError = RxUtil.baseOnError(view),
                        onComplete = {},
                        onNext = {
                            view.onGetOfflineStatisticsByTime(it)
                        })
    }
}

/*
 * Fetches alarm statistics for an id over a start and end date range, in two variants. Each
 * variant is forwarded to its own view callback. The date strings pass to AlarmStatModel
 * unchanged, so their format is settled there.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.mvp.contract.AlarmStatContract
import com.norrerix.gps_kotlin.mvp.model.AlarmStatModel
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class AlarmStatPresenter(mView:AlarmStatContract.View):AlarmStatContract.Presenter{

    override fun onStart() {
    }

    /**
     * Because the composite is disposed rather than cleared, this presenter cannot issue working
     * requests after onStop.
     */
    override fun onStop() {
        if (!compositeDisposable.isDisposed){
            compositeDisposable.dispose()
        }
    }

    /**
     * This is declared below onStop but initialised at construction, before any method can run.
     */
    private val compositeDisposable = CompositeDisposable()
    private val model= AlarmStatModel()
    override var view:AlarmStatContract.View=mView

    override fun getAlarmStatistics(id: Int, startDate: String, endDate: String) {
        model.getAlarmStatistics(id,startDate,endDate)
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(
                        onError = RxUtil.baseOnError(view),
                        onNext = { view.onGetAlramStat(it) }
                )
    }

    override fun getAlarmStatisticsByTime(id: Int, startDate: String, endDate: String) {
        model.getAlarmStatisticsByTime(id,startDate,endDate)
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(
                        onError = RxUtil.baseOnError(view),
                        onNext = { view.onGetAlramStatByTime(it) }
                )
    }
}

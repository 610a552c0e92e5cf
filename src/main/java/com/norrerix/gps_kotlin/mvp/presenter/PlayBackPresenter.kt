/*
 * Loads the history path of the car in Glob.focusedCarId over one time window on a given date. It
 * passes that path to the view through onHistoryPathLoaded. The window is built by joining the
 * date with each time and converting the result with DateUtil.convertLocalFormatDate2BJ.
 * Subscriptions go through compositeDisposable, which onStop disposes.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.mvp.contract.PlayBackContract
import com.norrerix.gps_kotlin.mvp.model.PlayBackModel
import com.norrerix.gps_kotlin.utils.DateUtil
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import zlc.season.rxdownload3.helper.logi

class PlayBackPresenter(override var view: PlayBackContract.View) : PlayBackContract.Presenter {
    private val compositeDisposable = CompositeDisposable()

    override fun onStart() {}

    override fun onStop() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    private val model = PlayBackModel()

    override fun searchPath(date: String, startTime: String, endTime: String) {
        // The date and time are joined with one space before conversion, so both must be in the
        // format the converter parses.
        val st = DateUtil.convertLocalFormatDate2BJ("$date $startTime")
        val et = DateUtil.convertLocalFormatDate2BJ("$date $endTime")
        logi("startTime = $st endTime = $et")
        // The !! throws if no car is focused, so a car must be selected before searchPath is
        // called.
        model.searchPath(Glob.userMap, Glob.focusedCarId!!, st, et)
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(onError = RxUtil.baseOnError(view),
                        onComplete = {},
                        onNext = {
                            view.onHistoryPathLoaded(it)
                        })
    }
}

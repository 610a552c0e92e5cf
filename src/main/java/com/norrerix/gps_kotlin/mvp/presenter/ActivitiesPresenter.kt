/*
 * Loads activity entries from the network client for an ActivitiesContract view and sends
 * read-count updates. Every request's subscription is handed to one shared composite, which onStop
 * disposes. Results reach the view through onGetTbitActivities, and errors go through
 * RxUtil.baseOnError.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.mvp.contract.ActivitiesContract
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class ActivitiesPresenter(mView: ActivitiesContract.View) : ActivitiesContract.Presenter {

    private val compositeDisposable = CompositeDisposable()
    override var view: ActivitiesContract.View = mView

    override fun onStart() {
    }

    override fun onStop() {
        // dispose is final: anything added to the composite afterwards is disposed at once, so
        // requests made after onStop never run.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun getTbitActivities() {
        RxUtil.requestNetwork(RetrofitClient.client!!.getTbitActivities())
                ?.compose(RxUtil.applySchedulers())
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(
                        onError = RxUtil.baseOnError(view),
                        onNext = { view.onGetTbitActivities(it) }
                )
    }

    override fun updateReadCount(systemNoticeId: Int) {
        // Only onError is supplied, so a successful update tells the view nothing and a failure is
        // dropped silently.
        RxUtil.requestNetwork(RetrofitClient.client!!.updateReadCount(systemNoticeId))
                ?.compose(RxUtil.applySchedulers())
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(
                        onError = {}
                )
    }
}

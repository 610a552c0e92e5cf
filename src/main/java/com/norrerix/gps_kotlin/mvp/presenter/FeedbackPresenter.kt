/*
 * Submits a phone number and description through FeedbackModel and tells the view once the
 * submission completes. The subscription's Disposable goes to RxUtil.addToComposite with the
 * composite that onStop disposes, and failures go to RxUtil.baseOnError's handler for the view.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.mvp.contract.FeedbackContract
import com.norrerix.gps_kotlin.mvp.model.FeedbackModel
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * 功能：意见反馈Presenter
 */
class FeedbackPresenter(override var view: FeedbackContract.View) : FeedbackContract.Presenter {

    private val compositeDisposable = CompositeDisposable()

    private val model = FeedbackModel()


    override fun onStart() {

    }

    override fun onStop() {
        if (!this.compositeDisposable.isDisposed)
            this.compositeDisposable.dispose()
    }

    override fun submitFeedback(phone: String, describe: String) {
        // A null result from the model skips the request, so neither view callback fires.
        model.submitFeedback(phone, describe)
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(
                        onError = RxUtil.baseOnError(view),
                        onComplete = { view.onSubmitFeedbackSuccess() }
                )
    }

}

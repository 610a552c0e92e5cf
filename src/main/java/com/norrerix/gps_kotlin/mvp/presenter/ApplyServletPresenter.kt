/*
 * Submits an application for a car, with a list of image files, through ApplyServletModel. It
 * tells the view once the request completes. onStop disposes the shared composite.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.mvp.contract.ApplyServletContract
import com.norrerix.gps_kotlin.mvp.model.ApplyServletModel
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.io.File

class ApplyServletPresenter(mView: ApplyServletContract.View) : ApplyServletContract.Presenter {

    override fun onStart() {
    }

    override fun onStop() {
        if (!compositeDisposable.isDisposed){
            compositeDisposable.dispose()
        }
    }

    private val compositeDisposable = CompositeDisposable()
    private val model = ApplyServletModel()
    override var view: ApplyServletContract.View = mView

    override fun applyServlet(carId: Int, images: List<File>) {
        // Success is signalled only by onComplete, so a stream that emits but never completes
        // leaves the view without a callback. An empty images list goes to the model as is.
        model.applyServlet(carId,images)
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(
                        onError = RxUtil.baseOnError(view),
                        onComplete = { view.onApplyServletSuccess() }
                )
    }
}

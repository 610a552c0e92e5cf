/*
 * Loads the images bound to a car from BindImageModel and forwards them to the view. onStop clears
 * the composite rather than disposing it, so the presenter can still start requests afterwards.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.mvp.contract.BindImageContract
import com.norrerix.gps_kotlin.mvp.model.BindImageModel
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class BindImagePresenter(mView: BindImageContract.View) : BindImageContract.Presenter {

    override fun onStart() {
    }

    override fun onStop() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear()
        }
    }

    private val compositeDisposable = CompositeDisposable()
    override var view:BindImageContract.View=mView

    override fun getBindImages(carId: Int) {
        // A null result from getBindImages skips subscription entirely, so the view gets neither
        // data nor an error.
        BindImageModel.getBindImages(carId)
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(
                        onError = RxUtil.baseOnError(view),
                        onNext = { view.onGetBindImages(it) }
                )
    }
}

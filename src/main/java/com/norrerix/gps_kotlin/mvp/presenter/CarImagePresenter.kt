/*
 * Loads and saves a car's image through CarImageModel and reports each outcome to the view. Each
 * request's Disposable is passed to RxUtil.addToComposite with the shared composite, which onStop
 * disposes, and errors from either request go to the handler RxUtil.baseOnError builds for the
 * view.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.mvp.contract.CarImageContract
import com.norrerix.gps_kotlin.mvp.model.CarImageModel
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * 功能：车辆图片Presenter
 */
class CarImagePresenter(override var view: CarImageContract.View) : CarImageContract.Presenter {

    private val compositeDisposable = CompositeDisposable()

    private val model = CarImageModel()


    override fun onStart() {
    }

    override fun onStop() {
        if (!this.compositeDisposable.isDisposed)
            this.compositeDisposable.dispose()
    }

    override fun getCarImage(carId: Int) {
        // If the model returns null, the safe calls skip subscribing and the view hears nothing;
        // otherwise each emitted image reaches onGetCarImageSuccess, then onGetCarImageComplete.
        model.getCarImage(carId)?.doOnSubscribe(RxUtil.addToComposite(this.compositeDisposable))
                ?.subscribeBy(
                        onError = RxUtil.baseOnError(view),
                        onComplete = { view.onGetCarImageComplete() },
                        onNext = { view.onGetCarImageSuccess(it) }
                )
    }

    override fun setCarImage(carId: Int, path: String) {
        model.setCarImage(carId, path)
                ?.doOnSubscribe(RxUtil.addToComposite(this.compositeDisposable))
                ?.subscribeBy(
                        onError = RxUtil.baseOnError(view),
                        onComplete = { view.onSetCarImageSuccess() }
                )
    }


}

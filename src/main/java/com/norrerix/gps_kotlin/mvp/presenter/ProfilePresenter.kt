/*
 * Drives the car profile screen: it loads and updates the car's full info, fetches its image and
 * checks renewal-fee authorization. Every call subscribes through compositeDisposable, which
 * onStop disposes. Each success case reports through one view callback. The three model calls are
 * null-safe: a null stream means no subscription and no callback.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.mvp.contract.ProfileContract
import com.norrerix.gps_kotlin.mvp.model.BizModel
import com.norrerix.gps_kotlin.mvp.model.CarImageModel
import com.norrerix.gps_kotlin.mvp.model.ProfileModel
import com.norrerix.gps_kotlin.mvp.model.bean.CarAllInfo
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class ProfilePresenter(override var view: ProfileContract.View) : ProfileContract.Presenter {
    override fun onStart() {
    }

    private val compositeDisposable = CompositeDisposable()
    private val model = ProfileModel()
    private val carImageModel: CarImageModel = CarImageModel()

    override fun onStop() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    override fun obtainInfo(carId: Int) {
        model.obtainCarAllInfo(carId)
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(onError = RxUtil.baseOnError(view),
                        onComplete = {},
                        onNext = {
                            view.onInfoLoaded(it)
                        })
    }

    /**
     * Success is reported only when the update stream completes. Emitted items are not used.
     */
    override fun updateInfo(info: CarAllInfo) {
        model.updateCarAllInfo(info)
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(onError = RxUtil.baseOnError(view),
                        onComplete = {
                            view.onUpdateSucceed()
                        })
    }

    override fun getCarImage(carId: Int) {
        carImageModel.getCarImage(carId)?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(onError = RxUtil.baseOnError(view),
                        onComplete = { },
                        onNext = {
                            view.onGetCarImageSuccess(it)
                        })
    }

    /**
     * BizModel.authorizeBiz returns a non-null stream, so plain calls are used here instead of
     * safe calls. The fixed business code string is passed together with carId.
     */
    override fun authorizeRenewalFee(carId: Int) {
        BizModel.authorizeBiz("XMKJ-XUSIM", carId)
                .doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                .subscribeBy(
                        onError = {},
                        onComplete = {},
                        onNext = {
                            view.onAuthorizeRenewalFeeSuccess(it.resultCode)
                        }
                )
    }
}

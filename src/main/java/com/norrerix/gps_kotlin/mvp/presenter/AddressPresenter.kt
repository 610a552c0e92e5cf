/*
 * Resolves a latitude/longitude pair into an address through AddressMoudle and hands it, with the
 * caller's tag, to the view. onStop clears pending requests held in the shared composite.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.mvp.contract.AddressContract
import com.norrerix.gps_kotlin.mvp.model.AddressMoudle
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class AddressPresenter(mView: AddressContract.View) : AddressContract.Presenter {

    override fun onStart() {}

    private val compositeDisposable = CompositeDisposable()
    override var view: AddressContract.View = mView

    override fun onStop() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear()
        }
    }

    override fun getAddress(lat: Double, lng: Double, tag: Any?) {
        // The tag returns unchanged with each result, letting the view match results to calls. If
        // getAddress returns null, nothing is subscribed and no callback fires.
        AddressMoudle.getAddress(lat, lng)
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(
                        onError = RxUtil.baseOnError(view),
                        onNext = { view.onGetAddress(it,tag) }
                )
    }
}

/*
 * Loads account info and a car's image for the "me" view and passes each result to the view's
 * matching callback, with errors sent to baseOnError(view). Every subscription goes through
 * addToComposite on the one container that onStop disposes.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.mvp.contract.MeContract
import com.norrerix.gps_kotlin.mvp.model.CarImageModel
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import com.norrerix.gps_kotlin.utils.RxUtil.addToComposite
import com.norrerix.gps_kotlin.utils.RxUtil.applySchedulers
import com.norrerix.gps_kotlin.utils.RxUtil.baseOnError

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class MePresenter(override var view: MeContract.View): MeContract.Presenter {

    private val compositeDisposable= CompositeDisposable()

    private val carImageModel= CarImageModel()

    override fun onStart() {
    }

    override fun onStop() {
        if(!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    override fun getAccountInfo() {
        // Unlike getCarImage, this request is built here: the client call passes through
        // RxUtil.requestNetwork and then applySchedulers. If requestNetwork returns null, nothing
        // is subscribed and the view gets no callback.
        RxUtil.requestNetwork(RetrofitClient.client!!.getAccountInfo())?.compose(applySchedulers())
                ?.doOnSubscribe(addToComposite(compositeDisposable))?.subscribeBy (onError = baseOnError(view), onNext={
            view.onGetAccountInfo(it)
        })
    }

    /**
     * 获取车辆图片
     */
    override fun getCarImage(carId: Int) {
        carImageModel.getCarImage(carId)?.doOnSubscribe(addToComposite(compositeDisposable))?.subscribeBy (onError = baseOnError(view), onNext={
            view.onGetCarImageSuccess(it)
        })
    }
}

/*
 * Fetches mileage statistics for one id between a start and an end date from MileageStatModel.
 * Each emitted result goes to the view, and errors go to baseOnError(view).
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.mvp.contract.MileageStatContract
import com.norrerix.gps_kotlin.mvp.model.MileageStatModel
import com.norrerix.gps_kotlin.utils.RxUtil.addToComposite
import com.norrerix.gps_kotlin.utils.RxUtil.baseOnError

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class MileageStatPresenter(override var view: MileageStatContract.View) : MileageStatContract.Presenter {


    private val compositeDisposable = CompositeDisposable()

    private val model = MileageStatModel()

    override fun onStart() {
    }

    override fun onStop() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }


    /**
     * 获取里程统计数据
     * @param startDate 开始日期
     * @param endDate 结束日期
     */
    override fun getMileageStatistics(id: Int, startDate: String, endDate: String) {
        // The dates are passed to the model as the same strings. If the model returns null,
        // nothing is subscribed and the view hears nothing.
        model.getMileageStatistics(id, startDate, endDate)?.doOnSubscribe(addToComposite(compositeDisposable))?.subscribeBy(onError = baseOnError(view), onNext = {
            view.onGetMileageStatistics(it)
        })
    }
}

/*
 * Fetches goods for a business number and car, creates an order for a chosen goods item, and runs
 * an Alipay payment, reporting each result to the view. Only the two BizModel requests pass their
 * Disposables to the composite that onStop disposes; the payment chain does not. All three send
 * errors to RxUtil.baseOnError's handler.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import android.app.Activity
import com.norrerix.gps_kotlin.alipay.AliPay
import com.norrerix.gps_kotlin.mvp.contract.GoodsContract
import com.norrerix.gps_kotlin.mvp.model.BizModel
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * 功能：增值服务Presenter
 */
class GoodsPresenter(override var view: GoodsContract.View) : GoodsContract.Presenter {

    private val compositeDisposable = CompositeDisposable()

    override fun onStart() {

    }

    override fun onStop() {
        if (!this.compositeDisposable.isDisposed)
            this.compositeDisposable.dispose()
    }

    override fun getGoodsByBizNo(bizNo: String, carId: Int) {
        BizModel.getGoodsByBizNo(bizNo, carId)
                .doOnSubscribe(RxUtil.addToComposite(this.compositeDisposable))
                .subscribeBy(
                        onError = RxUtil.baseOnError(view),
                        onNext = { view.onGetGoodsSuccess(it) }
                )
    }

    override fun addIndent(goodsId: Int, carId: Int) {
        BizModel.addIndent(goodsId, carId)
                .doOnSubscribe(RxUtil.addToComposite(this.compositeDisposable))
                .subscribeBy(
                        onError = RxUtil.baseOnError(view),
                        onNext = { view.onAddIndentSuccess(it) }
                )
    }

    /**
     * AliPay.pay runs inside map, so it executes on whatever thread RxUtil.applySchedulers
     * subscribes on, and any exception it throws reaches onError.
     */
    override fun pay(activity: Activity, order: String, showLoading: Boolean) {
        // A missing or non-numeric resultStatus gives a null code, so success is false and
        // resolvePayCode receives null; "9000" yields the pair (true, resolvePayCode(activity,
        // 9000)).
        Observable
                .just(order)
                .map {
                    // 支付成功状态码为 9000
                    val code = AliPay.pay(activity, it, showLoading).resultStatus?.toIntOrNull()
                    (code == 9000) to AliPay.resolvePayCode(activity, code)
                }
                .compose(RxUtil.applySchedulers())
                .subscribeBy(
                        onError = RxUtil.baseOnError(view),
                        onNext = { view.onPayResult(it.first, it.second) }
                )
    }


}

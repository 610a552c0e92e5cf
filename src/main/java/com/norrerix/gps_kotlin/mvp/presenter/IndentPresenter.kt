/*
 * Pages through orders via BizModel.getIndent, accumulating every loaded page in one list that is
 * handed to the view with an end-of-data flag. currentPage advances only after a successful page,
 * so a failed load retries the same page.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.mvp.contract.IndentContract
import com.norrerix.gps_kotlin.mvp.model.BizModel
import com.norrerix.gps_kotlin.mvp.model.bean.Indent
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * 功能：订单Presenter
 */
class IndentPresenter(override var view: IndentContract.View) : IndentContract.Presenter {

    private val compositeDisposable = CompositeDisposable()

    private var currentPage: Int = 1

    private val pageSize = 10

    /**
     * Grows across loads and is never cleared here; the view receives this same list instance each
     * time.
     */
    private val data: MutableList<Indent> = mutableListOf<Indent>()

    override fun onStart() {

    }

    override fun onStop() {
        if (!this.compositeDisposable.isDisposed)
            this.compositeDisposable.dispose()
    }

    /**
     * Example: with recordCount 25, three loads give lists of 10, 20 and 25, and only the third
     * passes true; a null recordList adds nothing but still advances the page.
     */
    override fun loadIndent() {
        BizModel.getIndent(currentPage, pageSize, null)
                .doOnSubscribe(RxUtil.addToComposite(this.compositeDisposable))
                .subscribeBy(
                        onError = RxUtil.baseOnError(view),
                        onNext = {
                            it.recordList?.let {
                                this.data.addAll(it)
                            }
                            this.view.onLoadIndentSuccess(this.data, this.data.size >= it.recordCount)
                            this.currentPage++
                        }
                )
    }


}

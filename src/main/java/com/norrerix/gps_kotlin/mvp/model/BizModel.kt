/*
 * Wraps the business, goods and order endpoints for cars; every call returns an Observable that
 * has passed through RxUtil.applySchedulers.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.mvp.model.bean.BizExpireItem
import com.norrerix.gps_kotlin.mvp.model.bean.GResponse
import com.norrerix.gps_kotlin.mvp.model.bean.Goods
import com.norrerix.gps_kotlin.mvp.model.bean.Indent
import com.norrerix.gps_kotlin.mvp.model.bean.PageResponse
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable

object BizModel {
    /**
     * Switch for authorizeBiz below; as written it always returns false.
     */
    fun authorizeBiz() = false

    /**
     * With the switch false, no request is made and a locally built GResponse with false is
     * emitted, so callers always see the business as not authorized.
     */
    fun authorizeBiz(bizNo: String, carId: Int): Observable<GResponse<Unit>> =
        (if (authorizeBiz()) RetrofitClient.client.authorizeBiz(bizNo, carId)
            else Observable.just(GResponse<Unit>(false, Unit, "")))
                .compose(RxUtil.applySchedulers())

    /**
     * Lists the goods offered under a business number for one car.
     */
    fun getGoodsByBizNo(bizNo: String, carId: Int): Observable<List<Goods>> =
        RxUtil.requestNetwork(
            RetrofitClient.client.getGoodsByBizNo(bizNo, carId)
        ).compose(RxUtil.applySchedulers())

    /**
     * Creates an order for a single goods item and car, emitting the string the server returns.
     */
    fun addIndent(goodsId: Int, carId: Int): Observable<String> =
        RxUtil.requestNetwork(
            RetrofitClient.client.addIndent(goodsId, carId)
        ).compose(RxUtil.applySchedulers())

    /**
     * currentPage and pageSize are forwarded as given; vague may be null and is passed on as such.
     */
    fun getIndent(currentPage: Int, pageSize: Int, vague: String?): Observable<PageResponse<Indent>> =
        RxUtil.requestNetwork(
            RetrofitClient.client
                .getIndent(currentPage, pageSize, vague)
        ).compose(RxUtil.applySchedulers())

    /**
     * Takes no arguments, so the server decides which expiring items to return.
     */
    fun getBizExpireItems(): Observable<List<BizExpireItem>> =
        RxUtil.requestNetwork(
            RetrofitClient.client
                .getBizExpireItems()
        ).compose(RxUtil.applySchedulers())

}

/*
 * getSecretKey always fetches a car's key from the network through getSecretKeyFromNetwork. Each
 * emitted key is put into a one-entry LruCache keyed by car id, so a different car's key evicts
 * the previous one.
 */
package com.norrerix.gps_kotlin.mvp.model

import android.util.LruCache
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable

/**
 * 密钥
 */
object SecretKeyModel {

    private val secretKeyCache = LruCache<Int, String>(1)

    fun getSecretKey(carId: Int): Observable<String> {
        return getSecretKeyFromNetwork(carId)
    }

    private fun getSecretKeyFromNetwork(carId: Int): Observable<String> {
        return RxUtil.requestNetwork(RetrofitClient.client!!.getBleSecret(carId))
                .compose(RxUtil.applySchedulers())
                .doOnNext {
                    secretKeyCache.put(carId, it)
                }
    }
}

/*
 * Resolves a latitude and longitude to an address string, answering from an in-memory LRU cache
 * when possible and otherwise from the server.
 */
package com.norrerix.gps_kotlin.mvp.model

import android.util.LruCache
import com.norrerix.gps_kotlin.mvp.model.bean.LatLng
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable

object AddressMoudle {

    /**
     * Keeps at most 1000 entries, evicting the least recently used.
     */
    private val addressCache = LruCache<LatLng, String>(1000)

    fun getAddress(lat: Double, lng: Double): Observable<String>? {
        val cahceAddress = addressCache.get(LatLng(lat, lng))
        // A hit is wrapped in Observable.just so callers see the same type whether or not the
        // network is used.
        return if(cahceAddress != null) Observable.just(cahceAddress)
        else getAddressFromNetwork(lat, lng)
    }

    private fun getAddressFromNetwork(lat: Double, lng: Double): Observable<String>? {
        val latLng = LatLng(lat, lng)
        return RxUtil.requestNetwork(
            RetrofitClient.client!!.latlng2Address(lat, lng)
        )?.compose(RxUtil.applySchedulers())
            ?.doOnNext { addressCache.put(latLng, it) }
    }

}

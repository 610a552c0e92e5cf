/*
 * Turns a GResponse into an Observable for flatMap. On success it emits the result, or nothing
 * when result is null, then completes. Otherwise it errors with NetworkErr(-1, errMsg).
 */
package com.norrerix.gps_kotlin.network

import com.norrerix.gps_kotlin.mvp.model.bean.GResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class NetworkMapper<T>: Function<GResponse<T>, ObservableSource<T>> {
    override fun apply(t: GResponse<T>): ObservableSource<T> {
        return Observable.create<T> {
            if(t.resultCode){
                t.result?.let { result->
                    it.onNext(result)
                }
                it.onComplete()
            }else{
                it.onError(NetworkErr(-1, t.errMsg))
            }
        }
    }
}

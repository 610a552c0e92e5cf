/*
 * Process-wide location facade that forwards every ILocation call to LocateProvider.location,
 * which is looked up again on each call rather than cached. Instances come only from getInstance,
 * which uses double-checked locking on a volatile field so that concurrent first callers share one
 * object.
 */
package com.norrerix.gps_kotlin.map

import android.annotation.SuppressLint
import android.content.Context
import com.norrerix.gps_kotlin.mvp.model.bean.Location
import io.reactivex.subjects.PublishSubject

class RxLocate private constructor(context: Context) : ILocation{

    private fun getLocateClient():ILocation
    {
        return LocateProvider.location
    }


    override fun requestLocation(): PublishSubject<Location> {
        return getLocateClient().requestLocation()
    }

    override fun requestDisposableLocation(): PublishSubject<Location> {
        return getLocateClient().requestDisposableLocation()
    }

    override fun getLastLocation(): Location? {
        return getLocateClient().getLastLocation()
    }

    override fun destroy() {
        getLocateClient().destroy()
    }


    companion object {

        @SuppressLint("StaticFieldLeak")
        @Volatile private var instance: RxLocate? = null

        fun getInstance(ctx: Context): RxLocate {
            // Later calls return the existing instance and ignore ctx.
            return instance ?: synchronized(RxLocate::class) {
                instance ?: RxLocate(ctx).also { instance = it }
            }
        }
    }
}

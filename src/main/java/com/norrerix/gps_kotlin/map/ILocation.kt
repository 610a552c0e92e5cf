/*
 * Location source whose results arrive on PublishSubject streams, which do not replay, so
 * subscribe before values are emitted.
 */
package com.norrerix.gps_kotlin.map

import com.norrerix.gps_kotlin.mvp.model.bean.Location

import io.reactivex.subjects.PublishSubject

interface ILocation {

    fun requestLocation(): PublishSubject<Location>

    fun requestDisposableLocation(): PublishSubject<Location>

    fun getLastLocation(): Location?

    fun destroy()

}

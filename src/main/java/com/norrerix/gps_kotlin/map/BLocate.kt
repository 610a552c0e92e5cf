/*
 * Wraps the Baidu LocationClient as an ILocation that pushes fixes to callers through one shared
 * PublishSubject. requestLocation() starts the client or asks the running one for a fresh fix.
 * Each fix the inner listener receives is emitted as a Location. If a one-shot request is pending,
 * the client is stopped once no observer remains.
 */
package com.norrerix.gps_kotlin.map

import android.content.Context
import android.util.Log
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.norrerix.gps_kotlin.mvp.model.bean.Location
import io.reactivex.subjects.PublishSubject

class BLocate(context: Context) : ILocation {
    /**
     * Set by a one-shot request; it stays set until a fix arrives with no observer left.
     */
    private var disposable = false

    /**
     * 定位回调通知
     */
    private val publishSubject: PublishSubject<Location> = PublishSubject.create()


    /**
     * 定位管理器
     */
    private val locationClient: LocationClient = LocationClient(context.applicationContext)
    private val listener = MyLocationListener()


    init {
        // Options are set and the listener is registered once here; start() is deferred until the
        // first request.
        locationClient.setLocOption(createOption())
        locationClient.registerLocationListener(listener)
    }

    private fun createOption(): LocationClientOption {
        return LocationClientOption().apply {
            locationMode = LocationClientOption.LocationMode.Hight_Accuracy
            setCoorType("bd09ll")
            // 3000 ms between fixes while running; the Wi-Fi cache timeout below is 5 * 60 * 1000
            // = 300000 ms, five minutes.
            setScanSpan(3000)
            isOpenGps = true
            isLocationNotify = true
            setIgnoreKillProcess(false)
            SetIgnoreCacheException(false)
            setWifiCacheTimeOut(5 * 60 * 1000)
            setEnableSimulateGps(false)
        }
    }

    override fun requestLocation(): PublishSubject<Location> {
        if (locationClient.isStarted) {
            locationClient.requestLocation()
        } else {
            locationClient.start()
        }

        // Every call returns the same subject, which does not replay, so only fixes after
        // subscribing are seen.
        return publishSubject
    }

    override fun requestDisposableLocation(): PublishSubject<Location> {
        Log.i("ddd blocate", "requestDisposableLocation")
        disposable = true
        return requestLocation()
    }

    override fun getLastLocation(): Location? {
        val tLocation = locationClient.lastKnownLocation
        tLocation?.let {
            return Location(
                    it.radius,
                    it.direction,
                    it.latitude,
                    it.longitude,
                    it.locType
            )
        }
        return null
    }

    override fun destroy() {
        publishSubject.onComplete()
        locationClient.stop()
        locationClient.unRegisterLocationListener(listener)
    }

    private fun locationNotify(location: BDLocation) {
        // Fixes that arrive with no observer, or after destroy() completed the subject, are
        // dropped.
        if (publishSubject.hasObservers() && !publishSubject.hasComplete()) {
            publishSubject.onNext(Location(
                    location.radius,
                    location.direction,
                    location.latitude,
                    location.longitude,
                    location.locType
            ))
        }
    }

    private fun stopLocationUpdateIfNeed() {
        if (disposable && (!publishSubject.hasObservers() || publishSubject.hasComplete())) {
            disposable = false
            locationClient.stop()
        }
    }

    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            locationNotify(location)
            // Runs after emitting, so an observer that disposes inside onNext already counts as
            // gone, and the client stops on that same fix.
            stopLocationUpdateIfNeed()
        }
    }
}

/*
 * Turns fused location provider results into the app's Location beans and pushes them to
 * subscribers through one shared PublishSubject, caching the newest fix. Each requestLocation call
 * registers the same callback and returns the same subject. In disposable mode, the callback
 * checks after each delivered fix whether updates can stop. Updates stop once no one is subscribed
 * or the subject has completed. destroy completes the subject for good, so later requests still
 * return it, but it emits nothing more.
 */
package com.norrerix.gps_kotlin.map

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.norrerix.gps_kotlin.mvp.model.bean.Location
import io.reactivex.subjects.PublishSubject

class GLocate(context: Context) : ILocation {
    private val publishSubject: PublishSubject<Location> = PublishSubject.create()
    private var lastLocation: Location? = null
    /**
     * Set by requestDisposableLocation and cleared once updates are stopped, so only one stop
     * happens per disposable request.
     */
    private var disposable: Boolean = false
    private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context.applicationContext)
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult?) {
            result ?: return
            // A batch may hold several fixes; each is published before the stop check, so
            // subscribers get at least the first one.
            for (location in result.locations) {
                locationNotify(location)
                stopLocationUpdateIfNeed()
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun requestLocation(): PublishSubject<Location> {
        startLocationUpdates()
        return this.publishSubject
    }

    override fun requestDisposableLocation(): PublishSubject<Location> {
        disposable = true
        return requestLocation()
    }


    override fun getLastLocation(): Location? {
        return lastLocation
    }

    override fun destroy() {
        // After completion, locationNotify emits nothing, and location updates are removed.
        publishSubject.onComplete()
        stopLocationUpdates()
    }

    @SuppressLint("RestrictedApi")
    private fun createLocationRequest(): LocationRequest {
        return LocationRequest().apply {
            // Both values are milliseconds passed straight to the request.
            interval = 3000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }

    private fun locationNotify(location: android.location.Location) {
        // The cache is refreshed even when nobody is subscribed, so getLastLocation works without
        // an active observer.
        lastLocation = Location(0.0f, 0.0f, location.latitude, location.longitude, 0)
        // onNext is skipped when the subject has completed or has no observers.
        if (publishSubject.hasObservers() && !publishSubject.hasComplete()) {
            publishSubject.onNext(Location(0.0f, 0.0f, location.latitude, location.longitude, 0))
        }
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        // A null Looper makes the client deliver callbacks on the calling thread's Looper, so this
        // must run on a thread that has one.
        fusedLocationClient.requestLocationUpdates(createLocationRequest(),
            locationCallback,
            null /* Looper */)
    }

    private fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    private fun stopLocationUpdateIfNeed() {
        // A plain requestLocation leaves the flag false, so those updates run until destroy.
        if (disposable && (!publishSubject.hasObservers() || publishSubject.hasComplete())) {
            disposable = false
            stopLocationUpdates()
        }
    }
}

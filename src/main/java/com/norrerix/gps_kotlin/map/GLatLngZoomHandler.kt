/*
 * Collects an optional camera target and zoom through the chained latLng() and zoom() calls, then
 * applies them to a GoogleMap. move() jumps at once and clears the values. animate() counts
 * running animations and registers this object as the callback. The values are cleared only when
 * that count drops to zero on finish or cancel, so overlapping animations keep the pending target.
 */
package com.norrerix.gps_kotlin.map

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import java.util.concurrent.atomic.AtomicInteger

class GLatLngZoomHandler(private val googleMap: GoogleMap):GoogleMap.CancelableCallback {
    private var zoom: Float? = null
    private var latLng: LatLng? = null
    /**
     * Counts animate() calls whose finish or cancel callback has not yet run.
     */
    private val animateCount = AtomicInteger()
    fun zoom(zoom:Float): GLatLngZoomHandler {
        this.zoom = zoom
        return this
    }

    fun latLng(latLng: LatLng):GLatLngZoomHandler{
        this.latLng = latLng
        return this
    }
    fun move(){
        val cameraUpdate = createCameraUpdate()
        cameraUpdate?.let {
            googleMap.moveCamera(it)
        }
        // Clears the values even when neither latLng nor zoom was set.
        clear()
    }
    fun animate(){
        animateCount.incrementAndGet()
        val cameraUpdate = createCameraUpdate()
        cameraUpdate?.let {
            googleMap.animateCamera(it,this)
        }
    }

    private fun createCameraUpdate():CameraUpdate?{
        val latLng = this.latLng
        val zoom = this.zoom
        // Both set gives newLatLngZoom. Only zoom gives zoomTo. Only latLng gives newLatLng.
        // Neither gives null, and then move() and animate() leave the camera alone.
        return if (latLng != null && zoom != null ){
            CameraUpdateFactory.newLatLngZoom(latLng,zoom)
        }else if (latLng == null && zoom != null){
            CameraUpdateFactory.zoomTo(zoom)
        }else if (latLng != null && zoom == null){
            CameraUpdateFactory.newLatLng(latLng)
        } else null
    }

    override fun onFinish() {
        onAnimateFinish()
    }

    override fun onCancel() {
        onAnimateFinish()
    }

    // Pending target is kept until the last running animation ends
    private fun onAnimateFinish(){
        // Example: two animate() calls raise the count to 2. The first finish drops it to 1 and
        // keeps the values; the second drops it to 0 and clears them.
        val count = animateCount.decrementAndGet()
        if (count == 0){
            clear()
        }
    }

    private fun clear(){
        latLng = null
        zoom = null
    }
}

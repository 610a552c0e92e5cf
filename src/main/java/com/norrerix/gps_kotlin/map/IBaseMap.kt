/*
 * Declares the map operations the app relies on, apart from any one map SDK: lifecycle hooks,
 * listeners, camera moves, overlays, map type, traffic and location display.
 */
package com.norrerix.gps_kotlin.map

import android.view.View
import com.norrerix.gps_kotlin.mvp.model.bean.LatLng
import com.norrerix.gps_kotlin.mvp.model.bean.Location

interface IBaseMap {


    fun onResume()
    fun onPause()
    fun onDestroy()

    fun setMyLocationEnabled(enable: Boolean)

    fun setOnMapLoadedCallback(callback: OnMapLoadedCallback)

    fun setOnMapStatusChangeListener(listener: OnMapStatusChangeListener)

    fun setOnMarkerClickListener(listener: OnMarkerClickListener)

    fun setOnMapClickListener(listener: OnMapClickListener)

    fun updateCurrentLocate(location: Location)

    fun showCurrentLocate(location: Location)

    fun showInfoWindow(view: View)

    fun hideInfoWindow()

    fun moveTo(latLng: LatLng)

    fun moveToWithZoom(latLng: LatLng, zoom: Float)

    fun zoom(zoom: Float)

    fun fitMapView(points: List<LatLng>)

    fun clear()
    fun getMapType(): Int
    fun setMapType(type: Int)
    fun navigationTo(lat: Double, lng: Double)
    fun showPanorama(lat: Double, lng: Double)
    fun isTrafficEnabled(): Boolean
    fun setTrafficEnabled(enable: Boolean)

    fun getTargetLocation(): LatLng

    /**
     * Turns a configured option wrapper into an overlay on the map and returns a wrapper through
     * which that overlay can be changed or removed later.
     */
    fun createMarker(option: MarkerOptionWrapper): MarkerWrapper
    fun createPolyline(option: PolylineOptionWrapper): PolylineWrapper

}

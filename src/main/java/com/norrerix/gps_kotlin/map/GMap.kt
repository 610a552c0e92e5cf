/*
 * Adapts a Google Maps SupportMapFragment to the app's IBaseMap interface, converting between
 * Google LatLng/Marker types and the app's own beans. The constructor asks the fragment for the
 * map asynchronously. onMapReady then stores the map and registers this object as every click,
 * load and camera listener. The app's listeners are held in nullable fields and receive converted
 * values such as MapStatus snapshots of the camera target and zoom. Methods that touch googleMap
 * or gLatLngZoomHandler must only be called after onMapReady has run.
 */
package com.norrerix.gps_kotlin.map

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentManager
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.LatLng
import com.norrerix.gps_kotlin.mvp.model.bean.Location
import com.norrerix.gps_kotlin.mvp.model.bean.MapStatus
import com.norrerix.gps_kotlin.ui.GPanoramaActivity
import org.jetbrains.anko.startActivity

class GMap(fm: FragmentManager, resId: Int) : IBaseMap, OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapLoadedCallback, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener {
    private var mapFragment: SupportMapFragment? = null
    /**
     * Assigned only in onMapReady; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var googleMap: GoogleMap
    private var mapStatusChangeListener: OnMapStatusChangeListener? = null
    private var mapClickListener: OnMapClickListener? = null
    private var markerClickListener: OnMarkerClickListener? = null
    private var mapLoadedCallback: OnMapLoadedCallback? = null
    /**
     * Created on first camera call and bound to whatever googleMap is at that moment, so it must
     * not be touched before onMapReady.
     */
    private val gLatLngZoomHandler by lazy {
        GLatLngZoomHandler(googleMap)
    }

    init {
        // The fragment is looked up by resId. If it is absent or of another type, getMapAsync
        // is never called and onMapReady never fires.
        fm.findFragmentById(resId).let {
            mapFragment = it as? SupportMapFragment
            mapFragment?.getMapAsync(this)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap?) {
        // A null map leaves googleMap unassigned and no listeners registered.
        googleMap ?: return

        this@GMap.googleMap = googleMap.apply {
            isIndoorEnabled = true
            // Requires a location permission at runtime, hence the lint suppression; the built-in
            // button is hidden so the app can supply its own.
            isMyLocationEnabled = true
            uiSettings.isMyLocationButtonEnabled = false
            setOnMapClickListener(this@GMap)
            setOnMarkerClickListener(this@GMap)
            setOnMapLoadedCallback(this@GMap)
            setOnCameraMoveStartedListener(this@GMap)
            setOnCameraMoveListener(this@GMap)
            setOnCameraIdleListener(this@GMap)
        }
    }

    override fun onMapLoaded() {
        mapLoadedCallback?.onMapLoaded()
    }

    override fun onMapClick(latLng: com.google.android.gms.maps.model.LatLng?) {
        latLng?.let { mapClickListener?.onMapClick(LatLng(it.latitude, it.longitude)) }
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        markerClickListener?.apply {
            // The null check sits inside apply, so false is returned only when a listener is set
            // and the marker is null.
            if (marker == null) return false
            onMarkerClick(GMarkerWrapper(marker))
        }
        // Returning true consumes the click even with no listener set, so the map's default marker
        // behaviour does not run.
        return true
    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onDestroy() {

    }

    override fun moveTo(latLng: LatLng) {
        // Coordinates are copied field by field into Google's LatLng; the handler animates the
        // camera to them.
        gLatLngZoomHandler.latLng(com.google.android.gms.maps.model.LatLng(latLng.lat, latLng.lng)).animate()
    }

    override fun moveToWithZoom(latLng: LatLng, zoom: Float) {
        gLatLngZoomHandler.latLng(com.google.android.gms.maps.model.LatLng(latLng.lat, latLng.lng)).zoom(zoom).animate()
    }

    override fun clear() {
        googleMap.clear()
    }

    /**
     * The value is read from the current camera, so during an animation it reflects where the
     * camera is at that moment.
     */
    override fun getTargetLocation(): LatLng {
        val position = googleMap.cameraPosition.target
        return LatLng(position.latitude, position.longitude)
    }

    override fun getMapType(): Int {
        return googleMap.mapType
    }

    override fun isTrafficEnabled(): Boolean {
        return googleMap.isTrafficEnabled
    }

    override fun showInfoWindow(view: View) {

    }

    override fun hideInfoWindow() {

    }

    override fun setTrafficEnabled(enable: Boolean) {
        googleMap.isTrafficEnabled = enable
    }

    override fun setMapType(type: Int) {
        googleMap.mapType = type
    }

    override fun showCurrentLocate(location: Location) {
        gLatLngZoomHandler.latLng(com.google.android.gms.maps.model.LatLng(location.latitude, location.longitude)).animate()
    }

    override fun updateCurrentLocate(location: Location) {

    }

    /**
     * The Google reason code is forwarded unchanged alongside a snapshot of the camera target and
     * zoom.
     */
    override fun onCameraMoveStarted(reason: Int) {
        mapStatusChangeListener?.let {
            it.onMapStatusChangeStart(MapStatus(0f, LatLng(googleMap.cameraPosition.target.latitude, googleMap.cameraPosition.target.longitude), googleMap.cameraPosition.zoom), reason)
        }
    }

    override fun onCameraMove() {
        mapStatusChangeListener?.let {
            it.onMapStatusChange(MapStatus(0f, LatLng(googleMap.cameraPosition.target.latitude, googleMap.cameraPosition.target.longitude), googleMap.cameraPosition.zoom))
        }
    }

    override fun onCameraIdle() {
        mapStatusChangeListener?.let {
            it.onMapStatusChangeFinish(MapStatus(0f, LatLng(googleMap.cameraPosition.target.latitude, googleMap.cameraPosition.target.longitude), googleMap.cameraPosition.zoom))
        }
    }

    override fun setOnMapClickListener(listener: OnMapClickListener) {
        this.mapClickListener = listener
    }

    override fun setOnMapLoadedCallback(callback: OnMapLoadedCallback) {
        this.mapLoadedCallback = callback
    }

    override fun setOnMapStatusChangeListener(listener: OnMapStatusChangeListener) {
        this.mapStatusChangeListener = listener
    }

    override fun setOnMarkerClickListener(listener: OnMarkerClickListener) {
        this.markerClickListener = listener
    }

    override fun createMarker(option: MarkerOptionWrapper): MarkerWrapper {
        // The option wrapper must provide Google MarkerOptions, otherwise the cast throws
        // ClassCastException.
        return GMarkerWrapper(googleMap.addMarker(option.provide() as MarkerOptions))
    }

    override fun createPolyline(option: PolylineOptionWrapper): PolylineWrapper {
        return GPolylineWrapper(googleMap.addPolyline(option.provide() as PolylineOptions?))
    }

    /**
     * LatLngBounds.Builder.build throws IllegalStateException if points is empty, so callers need
     * at least one point.
     */
    override fun fitMapView(points: List<LatLng>) {
        val boundsBuilder = LatLngBounds.Builder()

        points.forEach {
            boundsBuilder.include(com.google.android.gms.maps.model.LatLng(it.lat, it.lng))
        }
        // Despite its name this holds the fragment's view; its pixel size decides which camera
        // update is used.
        val mapWidth = mapFragment?.view
        mapWidth?.let {
            // For example, a 1000x800 view gives an 850x680 area with 30px padding; with no view
            // the overload without size is used, which needs the map already laid out.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), (0.85 * (it.width)).toInt(), (0.85 * it.height).toInt(), 30))
        } ?: googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 30))

    }

    override fun zoom(zoom: Float) {
        gLatLngZoomHandler.zoom(zoom).animate()
    }

    @SuppressLint("MissingPermission")
    override fun setMyLocationEnabled(enable: Boolean) {
        googleMap.isMyLocationEnabled = enable
    }

    override fun navigationTo(lat: Double, lng: Double) {
        // The target lat and lng are put into a web URL and viewed with ACTION_VIEW, leaving the
        // handling app to the system.
        val intent = Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr=$lat,$lng"));
        // Nothing starts when the fragment or its activity is null.
        mapFragment?.activity?.startActivity(intent);
    }

    override fun showPanorama(lat: Double, lng: Double) {
        // Coordinates travel as intent extras under the panorama activity's own keys, through
        // Anko's startActivity helper.
        mapFragment?.activity?.startActivity<GPanoramaActivity>(GPanoramaActivity.EXTRA_LAT to lat, GPanoramaActivity.EXTRA_LNG to lng)
    }


}

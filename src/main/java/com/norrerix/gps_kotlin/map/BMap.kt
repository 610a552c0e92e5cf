/*
 * Wraps a Baidu MapView, found in a given layout, behind the app's IBaseMap interface, converting
 * between the app's LatLng, Location and MapStatus beans and Baidu's own types. The constructor
 * looks up the view, configures it and registers this object for Baidu's click, marker, load and
 * status-change events. Each event is converted and passed to the one app listener of its kind set
 * through the setOn methods, and dropped while none is set. Camera moves go through a shared
 * BLatLngZoomHandler. Hosts must forward onResume, onPause and onDestroy to the view, and
 * navigation and panorama get their data asynchronously before starting another app or screen.
 */
package com.norrerix.gps_kotlin.map

import android.app.Activity
import android.content.ActivityNotFoundException
import android.view.View
import android.widget.Toast
import com.baidu.lbsapi.model.BaiduPanoData
import com.baidu.lbsapi.panoramaview.PanoramaRequest
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException
import com.baidu.mapapi.navi.BaiduMapNavigation
import com.baidu.mapapi.navi.NaviParaOption
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.LatLng
import com.norrerix.gps_kotlin.mvp.model.bean.Location
import com.norrerix.gps_kotlin.ui.BPanoramaActivity
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import org.jetbrains.anko.startActivity

class BMap(contentView: View, resId: Int) : IBaseMap,
    BaiduMap.OnMapClickListener,
    BaiduMap.OnMapStatusChangeListener,
    BaiduMap.OnMarkerClickListener,
    BaiduMap.OnMapLoadedCallback {

    private var mapView: MapView
    private var baiduMap: BaiduMap
    /**
     * Built on the same BaiduMap and also placed in the status-change listener, so moveTo and
     * moveToWithZoom set a target and optional zoom on it and then animate.
     */
    private val bLatLngZoomHandler: BLatLngZoomHandler

    /**
     * Each stays null until its setter runs, and every Baidu callback below checks for null first,
     * so events before that are ignored.
     */
    private var mapClickListener: OnMapClickListener? = null
    private var mapLoadedCallback: OnMapLoadedCallback? = null
    private var mapStatusChangeListener: OnMapStatusChangeListener? = null
    private var markerClickListener: OnMarkerClickListener? = null

    init {
        // If the layout has no view with resId, the platform-typed result is null and the next
        // line throws a NullPointerException.
        mapView = contentView.findViewById<MapView>(resId)
        baiduMap = mapView.map
        // Must be created before setUpBaiduMap, which passes it into the combined status-change
        // listener.
        bLatLngZoomHandler = BLatLngZoomHandler(baiduMap)
        setUpMapView(mapView)
        setUpBaiduMap(baiduMap)
    }

    private fun setUpBaiduMap(baiduMap: BaiduMap) {
        baiduMap.setIndoorEnable(true)
        baiduMap.uiSettings.isCompassEnabled = false
        baiduMap.uiSettings.isOverlookingGesturesEnabled = false
        baiduMap.isMyLocationEnabled = true
        baiduMap.setOnMapClickListener(this)
        // This object is not registered directly for status changes; it is wrapped with the zoom
        // handler in a MultiOnMapStatusChangeListener.
        baiduMap.setOnMapStatusChangeListener(MultiOnMapStatusChangeListener(this, bLatLngZoomHandler))
        baiduMap.setOnMarkerClickListener(this)
        baiduMap.setOnMapLoadedCallback(this)

        // True enables direction on the location icon, and null keeps Baidu's default icon.
        val config = MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null)
        baiduMap.setMyLocationConfiguration(config)
    }

    private fun setUpMapView(mapView: MapView) {
        mapView.showZoomControls(false)
        mapView.showScaleControl(false)
    }

    override fun onResume() {
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
    }

    override fun onDestroy() {
        mapView.onDestroy()
    }

    override fun moveTo(latLng: LatLng) {
        bLatLngZoomHandler
                .latLng(com.baidu.mapapi.model.LatLng(latLng.lat,latLng.lng))
                .animate()
    }

    override fun moveToWithZoom(latLng: LatLng, zoom: Float) {
        bLatLngZoomHandler
                .latLng(com.baidu.mapapi.model.LatLng(latLng.lat,latLng.lng))
                .zoom(zoom)
                .animate()
    }

    override fun clear() {
        baiduMap.clear()
    }

    /**
     * Returns the camera centre, which can differ from the user's own location.
     */
    override fun getTargetLocation(): LatLng {
        val latLng = baiduMap.mapStatus.target
        return LatLng(latLng.latitude, latLng.longitude)
    }

    override fun getMapType(): Int {
        return baiduMap.mapType
    }

    override fun isTrafficEnabled(): Boolean {
        return baiduMap.isTrafficEnabled
    }

    override fun hideInfoWindow() {
        baiduMap.hideInfoWindow()
    }

    override fun showInfoWindow(view: View) {

    }

    override fun setTrafficEnabled(enable: Boolean) {
        baiduMap.isTrafficEnabled = enable
    }

    override fun setMapType(type: Int) {
        baiduMap.mapType = type
    }

    /**
     * Draws the location first, then centres on it at zoom 16.
     */
    override fun showCurrentLocate(location: Location) {
        updateCurrentLocate(location)
        moveToWithZoom(LatLng(location.latitude,location.longitude),16.0f)
    }

    override fun updateCurrentLocate(location: Location) {
        // The radius sets the accuracy circle, and the direction turns the icon, as enabled in the
        // configuration.
        val locData = MyLocationData.Builder()
                .accuracy(location.radius)
                .direction(location.direction)
                .latitude(location.latitude)
                .longitude(location.longitude)
                .build()
        baiduMap.setMyLocationData(locData)
    }

    /**
     * A null point from Baidu is dropped, as is any click made before a listener is set.
     */
    override fun onMapClick(latLng: com.baidu.mapapi.model.LatLng?) {
        if (mapClickListener != null && latLng != null) {
            mapClickListener!!.onMapClick(LatLng(latLng.latitude, latLng.longitude))
        }
    }

    override fun onMapPoiClick(p0: MapPoi?): Boolean {
        return false
    }

    override fun onMapStatusChangeStart(p0: MapStatus?) {

    }

    /**
     * With a listener set, a null status makes status!! throw; the reason code is passed on
     * unchanged.
     */
    override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
        if (mapStatusChangeListener != null) {
            val mapStatus = com.norrerix.gps_kotlin.mvp.model.bean.MapStatus(status!!.rotate, LatLng(status.target.latitude, status.target.longitude), status.zoom)
            mapStatusChangeListener!!.onMapStatusChangeStart(mapStatus, reason)
        }
    }

    // Ongoing changes are reported to the listener as finished ones
    override fun onMapStatusChange(status: MapStatus?) {
        if (mapStatusChangeListener != null) {
            val mapStatus = com.norrerix.gps_kotlin.mvp.model.bean.MapStatus(status!!.rotate, LatLng(status.target.latitude, status.target.longitude), status.zoom)
            mapStatusChangeListener!!.onMapStatusChangeFinish(mapStatus)
        }
    }

    /**
     * Rotation, target and zoom are copied into the app's own MapStatus bean.
     */
    override fun onMapStatusChangeFinish(status: MapStatus?) {
        if (mapStatusChangeListener != null) {
            val mapStatus = com.norrerix.gps_kotlin.mvp.model.bean.MapStatus(status!!.rotate, LatLng(status.target.latitude, status.target.longitude), status.zoom)
            mapStatusChangeListener!!.onMapStatusChangeFinish(mapStatus)
        }
    }

    /**
     * Returns false only when a listener is set and the marker is null; in every other case,
     * including no listener, the click is reported as handled.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        if (markerClickListener != null) {
            if (marker == null) {
                return false
            }
            markerClickListener!!.onMarkerClick(BMarkerWrapper(marker))
        }
        return true
    }

    override fun onMapLoaded() {
        if (mapLoadedCallback != null) {
            mapLoadedCallback!!.onMapLoaded()
        }
    }

    override fun setOnMapClickListener(listener: OnMapClickListener) {
        mapClickListener = listener
    }

    override fun setOnMapLoadedCallback(callback: OnMapLoadedCallback) {
        mapLoadedCallback = callback
    }

    override fun setOnMapStatusChangeListener(listener: OnMapStatusChangeListener) {
        mapStatusChangeListener = listener
    }

    override fun setOnMarkerClickListener(listener: OnMarkerClickListener) {
        markerClickListener = listener
    }

    override fun createMarker(option: MarkerOptionWrapper): MarkerWrapper {
        // provide() must yield Baidu options that create a Marker; otherwise one of the casts
        // throws a ClassCastException.
        val marker = baiduMap.addOverlay(option.provide() as OverlayOptions) as Marker
        return BMarkerWrapper(marker)
    }

    override fun createPolyline(option: PolylineOptionWrapper): PolylineWrapper {
        // Same rule as createMarker, but the options must create a Polyline.
        val polyline = baiduMap.addOverlay(option.provide() as OverlayOptions) as Polyline
        return BPolylineWrapper(polyline)
    }

    override fun fitMapView(points: List<LatLng>) {
        val builder = LatLngBounds.Builder()
        points.forEach { builder.include(com.baidu.mapapi.model.LatLng(it.lat, it.lng)) }
        // The bounds are fitted into 85% of the view, so a 1000×800 view gets 850×680 and keeps a
        // margin; the animation lasts 30 ms.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(),
                (mapView.width * 0.85).toInt(), (mapView.height * 0.85).toInt()), 30)
    }

    override fun zoom(zoom: Float) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom))
    }

    override fun setMyLocationEnabled(enable: Boolean) {
        baiduMap.isMyLocationEnabled = enable
    }

    override fun navigationTo(lat: Double, lng: Double) {
        // take(1) means one location fix and so at most one navigation launch per call.
        RxLocate.getInstance(mapView.context).requestDisposableLocation()
                .take(1)
                .subscribe {
                    val location = com.baidu.mapapi.model.LatLng(it.latitude, it.longitude)
                    // The start is the fix just received and the end is the given point, each with
                    // a fixed label.
                    val para = NaviParaOption().startPoint(location).startName("从我的位置开始").endPoint(com.baidu.mapapi.model.LatLng(lat, lng)).endName("到车辆位置结束")
                    try {
                        // With web navigation off, a missing map app ends in one of the catches
                        // below, which show a toast.
                        BaiduMapNavigation.setSupportWebNavi(false)
                        BaiduMapNavigation.openBaiduMapNavi(para, mapView.context)
                    } catch (e: BaiduMapAppNotSupportNaviException) {
                        e.printStackTrace()
                        Toast.makeText(mapView.context, "检测到您的手机未安装百度地图APP，使用导航功能，需先下载并安装最新版本百度地图APP", Toast.LENGTH_SHORT).show()
                    } catch (e2: ActivityNotFoundException) {
                        e2.printStackTrace()
                        Toast.makeText(mapView.context, "检测到您的手机未安装百度地图APP，使用导航功能，需先下载并安装最新版本百度地图APP", Toast.LENGTH_SHORT).show()
                    }
                    // Runs after both success and failure of the launch.
                    BaiduMapNavigation.finish(mapView.context)
                }
    }

    override fun showPanorama(lat: Double, lng: Double) {
        // just(1) only triggers the chain, so the lookup in map runs on the scheduler chosen by
        // applySchedulers; longitude is passed before latitude.
        Observable.just(1)
                .map { PanoramaRequest.getInstance(mapView.context).getPanoramaInfoByLatLon(lng, lat) }
                .compose(RxUtil.applySchedulers())
                .subscribeBy(
                        onError = {},
                        onNext = { checkShowPanorame(it, lat, lng) }
                )
    }

    private fun checkShowPanorame(data: BaiduPanoData, lat: Double, lng: Double) {
        // The result comes back later, so nothing is shown if the context is not an Activity or it
        // is finishing.
        val activity = mapView.context as? Activity
        if (activity != null && !activity.isFinishing) {
            // Without street panorama data a toast is shown instead of opening the viewer.
            if (!data.hasStreetPano()) {
                Toast.makeText(mapView.context, R.string.no_street_view_map, Toast.LENGTH_SHORT).show()
                return
            }
            // Hands the coordinates to BPanoramaActivity as extras under its two keys.
            mapView.context.startActivity<BPanoramaActivity>(BPanoramaActivity.EXTRA_LAT to lat, BPanoramaActivity.EXTRA_LNG to lng)
        }
    }
}

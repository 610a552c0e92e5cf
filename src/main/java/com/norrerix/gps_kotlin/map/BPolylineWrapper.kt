/*
 * Wraps a live Baidu Polyline already drawn on the map, so setters change the displayed line
 * directly. Getters read from it, and points are converted between the app's LatLng and Baidu's
 * LatLng on each access. Extra info must be a Bundle. remove() takes the line off the map.
 */
package com.norrerix.gps_kotlin.map

import android.os.Bundle
import com.baidu.mapapi.map.Polyline
import com.norrerix.gps_kotlin.mvp.model.bean.LatLng

class BPolylineWrapper(private val polyline: Polyline) : PolylineWrapper {
    override fun provide(): Any {
        return polyline
    }

    override fun getColor(): Int {
        return polyline.color
    }

    override fun setColor(color: Int) {
        polyline.color = color
    }

    override fun getPoints(): List<LatLng> {
        return polyline.points.map { LatLng(lat = it.latitude, lng = it.longitude) }
    }

    override fun setPoints(points: List<LatLng>) {
        val bList = points.map { com.baidu.mapapi.model.LatLng(it.lat, it.lng) }
        // Replaces the whole point list. To extend the line, read getPoints(), add points to that
        // list, then set it again.
        polyline.points = bList
    }

    override fun getExtraInfo(): Any? {
        return polyline.extraInfo
    }

    override fun setExtraInfo(info: Any) {
        // Any non-Bundle value throws ClassCastException here.
        polyline.extraInfo = info as Bundle
    }

    override fun getWidth(): Int {
        return polyline.width
    }

    override fun setWidth(width: Int) {
        polyline.width = width
    }

    override fun getZIndex(): Int {
        return polyline.zIndex
    }

    override fun setZIndex(zIndex: Int) {
        polyline.zIndex = zIndex
    }

    override fun isVisible(): Boolean {
        return polyline.isVisible
    }

    override fun setVisible(visible: Boolean) {
        polyline.isVisible = visible
    }

    override fun remove() {
        polyline.remove()
    }
}

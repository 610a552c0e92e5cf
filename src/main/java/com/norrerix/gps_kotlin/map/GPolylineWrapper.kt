/*
 * Adapts a live Google Maps Polyline to the app's PolylineWrapper. It forwards each property,
 * converting point lists and number types along the way. The polyline's tag holds the extra info.
 */
package com.norrerix.gps_kotlin.map

import com.google.android.gms.maps.model.Polyline
import com.norrerix.gps_kotlin.mvp.model.bean.LatLng

class GPolylineWrapper(private val polyline: Polyline) : PolylineWrapper {
    override fun provide(): Any {
        return polyline
    }

    override fun getColor(): Int {
        return polyline.color
    }

    override fun getPoints(): List<LatLng> {
        val bList = polyline.points
        // Builds a new list of app LatLng values from the polyline's current points on each call.
        return bList.map { LatLng(it.latitude, it.longitude) }
    }

    override fun getWidth(): Int {
        // Width is stored as a float, so a fractional width such as 4.5f reads back as 4.
        return polyline.width.toInt()
    }

    override fun getZIndex(): Int {
        return polyline.zIndex.toInt()
    }

    override fun isVisible(): Boolean {
        return polyline.isVisible
    }

    override fun setColor(color: Int) {
        polyline.color = color
    }

    override fun setPoints(points: List<LatLng>) {
        val bList = points.map { com.google.android.gms.maps.model.LatLng(it.lat, it.lng) }
        // Replaces the whole point list, unlike GPolylineOptionWrapper.points(), which appends.
        polyline.points = bList
    }

    override fun setWidth(width: Int) {
        polyline.width = width.toFloat()
    }

    override fun setZIndex(zIndex: Int) {
        polyline.zIndex = zIndex.toFloat()
    }

    override fun setVisible(visible: Boolean) {
        polyline.isVisible = visible

    }

    override fun getExtraInfo(): Any? {
        return polyline.tag
    }

    override fun setExtraInfo(info: Any) {
        polyline.tag = info
    }

    override fun remove() {
        polyline.remove()
    }
}

/*
 * Wraps a live Baidu Marker that is already on the map behind MarkerWrapper. Setters write
 * straight to that marker, so changes show on the displayed marker at once. Getters apply the same
 * conversions as the options wrapper: rotation mirrored against 360, z-index truncated to Int, and
 * coordinates copied between LatLng types. Equality and hashing go through the wrapped marker, so
 * two wrappers around one Marker behave as the same key in sets and maps. remove() takes the
 * marker off the map.
 */
package com.norrerix.gps_kotlin.map

import android.os.Bundle
import android.util.Log
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.Marker
import com.norrerix.gps_kotlin.mvp.model.bean.LatLng

class BMarkerWrapper(private val marker: Marker) : MarkerWrapper {
    override fun provide(): Any {
        return marker
    }

    override fun hideInfoWindow() {
        TODO("not implemented")
    }

    override fun isInfoWindowShown(): Boolean {
        TODO("not implemented")
    }

    override fun getAlpha(): Float {
        return marker.alpha
    }

    override fun setAlpha(alpha: Float) {
        marker.alpha = alpha
    }

    override fun setIcon(iconDescriptor: IBitmapDescriptor) {
        // Logs the provided object at info level under the tag "ddd", before the cast.
        Log.i("ddd",iconDescriptor.provide().toString())
        // The icon must come from a Baidu-backed descriptor, otherwise the cast throws
        // ClassCastException.
        marker.icon = iconDescriptor.provide() as BitmapDescriptor
    }

    // Baidu measures rotation in the opposite direction
    override fun getRotation(): Float {
        return 360 - marker.rotate
    }

    override fun setRotation(rotation: Float) {
        // For example, setRotation(90f) stores 270 on the marker, and getRotation() reads it back
        // as 90.
        marker.rotate = 360 - rotation
    }


    override fun getSnippet(): String {
        TODO("not implemented")
    }

    override fun setSnippet(snippet: String) {
        TODO("not implemented")
    }

    override fun getExtraInfo(): Any? {
        return marker.extraInfo
    }

    override fun setExtraInfo(info: Any) {
        // Only a Bundle is accepted; any other type throws ClassCastException at this cast.
        marker.extraInfo = info as Bundle
    }

    override fun getTitle(): String {
        return marker.title ?: ""
    }

    override fun setTitle(title: String) {
        marker.title = title
    }

    override fun getZIndex(): Float {
        return marker.zIndex.toFloat()
    }

    override fun setZIndex(zIndex: Float) {
        // Truncates toward zero, so 1.9f becomes 1.
        marker.zIndex = zIndex.toInt()
    }

    override fun showInfoWindow() {
        TODO("not implemented")
    }

    /**
     * Compares exact runtime classes, so a subclass instance never equals a plain BMarkerWrapper,
     * even when both wrap the same marker.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if (javaClass != other?.javaClass) false
        else marker == (other as BMarkerWrapper).marker
    }

    /**
     * Matches equals(), which also compares only the wrapped marker.
     */
    override fun hashCode(): Int {
        return marker.hashCode()
    }

    override fun setPosition(latLng: LatLng) {
        marker.position = com.baidu.mapapi.model.LatLng(latLng.lat,latLng.lng)
    }


    override fun getPosition(): LatLng {
        return LatLng(marker.position.latitude,marker.position.longitude)
    }

    /**
     * Forwards u and v unchanged to Baidu's setAnchor.
     */
    override fun setAncho(u: Float, v: Float) {
        marker.setAnchor(u, v)
    }


    override fun isDraggable(): Boolean {
        return marker.isDraggable
    }

    override fun setDraggable(draggable: Boolean) {
        marker.isDraggable = draggable
    }

    override fun isFlat(): Boolean {
        return marker.isFlat
    }

    override fun setFlat(flat: Boolean) {
        marker.isFlat = flat
    }

    override fun isVisible(): Boolean {
        return marker.isVisible
    }

    override fun setVisible(visible: Boolean) {
        marker.isVisible = visible
    }

    override fun getId(): String {
        return marker.id
    }

    override fun remove() {
        marker.remove()
    }
}

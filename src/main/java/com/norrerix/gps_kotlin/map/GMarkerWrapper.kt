/*
 * Adapts a live Google Maps Marker, already placed on a map, to the app's MarkerWrapper interface.
 * Getters and setters forward straight to the marker. They convert between the app LatLng and the
 * Google LatLng, and turn a null title or snippet into an empty string. The marker's tag serves as
 * the extra-info slot, and provide() hands out the underlying Marker for code that needs the SDK
 * object.
 */
package com.norrerix.gps_kotlin.map

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker
import com.norrerix.gps_kotlin.mvp.model.bean.LatLng

class GMarkerWrapper(private val marker: Marker) : MarkerWrapper {
    override fun provide(): Any {
        return marker
    }

    override fun getAlpha(): Float {
        return marker.alpha
    }

    override fun getId(): String {
        return marker.id
    }

    override fun getPosition(): LatLng {
        return LatLng(marker.position.latitude, marker.position.longitude)
    }

    override fun getRotation(): Float {
        return marker.rotation
    }

    override fun getSnippet(): String {
        return marker.snippet ?: ""
    }

    override fun getTitle(): String {
        return marker.title ?: ""
    }

    override fun getZIndex(): Float {
        return marker.zIndex
    }

    override fun isDraggable(): Boolean {
        return marker.isDraggable
    }

    override fun isFlat(): Boolean {
        return marker.isFlat
    }

    override fun isInfoWindowShown(): Boolean {
        return marker.isInfoWindowShown
    }

    override fun isVisible(): Boolean {
        return marker.isVisible
    }

    override fun setAlpha(alpha: Float) {
        marker.alpha = alpha
    }

    override fun setDraggable(draggable: Boolean) {
        marker.isDraggable = draggable
    }

    override fun setFlat(flat: Boolean) {
        marker.isFlat = flat
    }

    override fun setPosition(latLng: LatLng) {
        marker.position = com.google.android.gms.maps.model.LatLng(latLng.lat, latLng.lng)
    }

    override fun setRotation(rotation: Float) {
        marker.rotation = rotation
    }

    override fun setTitle(title: String) {
        marker.title = title
    }

    override fun setVisible(visible: Boolean) {
        marker.isVisible = visible
    }

    override fun setZIndex(zIndex: Float) {
        marker.zIndex = zIndex
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality goes by the wrapped Marker, so two wrappers made around the same marker compare
        // equal and hash alike, which lets them act as map keys or set members.
        if (javaClass != other?.javaClass) return false

        other as GMarkerWrapper

        return marker == other.marker
    }

    override fun hashCode(): Int {
        return marker.hashCode()
    }

    override fun getExtraInfo(): Any? {
        // Returns null until setExtraInfo() has stored something in the marker's tag.
        return marker.tag
    }

    override fun hideInfoWindow() {
        marker.hideInfoWindow()
    }

    override fun remove() {
        // Takes the marker off the map; this wrapper still refers to the removed Marker
        // afterwards.
        marker.remove()
    }

    override fun setAncho(u: Float, v: Float) {
        marker.setAnchor(u, v)
    }

    override fun setIcon(iconDescriptor: IBitmapDescriptor) {
        // The descriptor must provide a Google BitmapDescriptor; any other type fails the cast
        // with ClassCastException.
        marker.setIcon(iconDescriptor.provide() as BitmapDescriptor)
    }

    override fun setSnippet(snippet: String) {
        marker.snippet = snippet
    }

    override fun setExtraInfo(info: Any) {
        marker.tag = info
    }

    override fun showInfoWindow() {
        marker.showInfoWindow()
    }
}

/*
 * Adapts a Baidu MarkerOptions builder to the app's MarkerOptionWrapper interface, so
 * map-independent code can describe a marker and later hand the Baidu object to the map through
 * provide(). Each setter changes the wrapped MarkerOptions in place and returns this, so calls can
 * be chained. Getters read the same object back. Along the way they convert between the app's
 * LatLng bean and Baidu's LatLng, between Float and Int z-index, and mirror the rotation angle
 * against 360.
 */
package com.norrerix.gps_kotlin.map

import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.MarkerOptions
import com.norrerix.gps_kotlin.mvp.model.bean.LatLng

class BMarkerOptionWrapper(private val markerOptions: MarkerOptions):MarkerOptionWrapper {
    override fun provide(): Any {
        return markerOptions
    }

    override fun getAlpha(): Float {
        return markerOptions.alpha
    }

    override fun alpha(alpha: Float): MarkerOptionWrapper {
        markerOptions.alpha(alpha)
        return this
    }

    override fun getAnchorU(): Float {
        return markerOptions.anchorX
    }

    override fun getAnchorV(): Float {
        return markerOptions.anchorY
    }

    override fun anchor(u: Float, v: Float): MarkerOptionWrapper {
        markerOptions.anchor(u,v)
        return this
    }

    /**
     * Creates a new BBitmapDescriptor around the current icon on every call, so the result is a
     * fresh wrapper, not the one passed to icon().
     */
    override fun getIcon(): IBitmapDescriptor {
        return BBitmapDescriptor(markerOptions.icon)
    }

    override fun icon(icon: IBitmapDescriptor): MarkerOptionWrapper {
        // The descriptor must wrap a Baidu BitmapDescriptor. Any other type returned by provide()
        // makes this cast throw ClassCastException.
        markerOptions.icon(icon.provide() as BitmapDescriptor)
        return this
    }

    // Baidu measures rotation in the opposite direction
    override fun getRotation(): Float {
        // Rotation round-trips through the mirror: rotation(30f) stores 330, and reading it back
        // gives 360 - 330 = 30. A rotation of 0 is stored as 360.
        return 360 - markerOptions.rotate
    }

    override fun rotation(rotation: Float): MarkerOptionWrapper {
        markerOptions.rotate(360 - rotation)
        return this
    }

    override fun getPosition(): LatLng {
        return LatLng(markerOptions.position.latitude,markerOptions.position.longitude)
    }

    override fun position(latLng: LatLng): MarkerOptionWrapper {
        markerOptions.position(com.baidu.mapapi.model.LatLng(latLng.lat,latLng.lng))
        return this
    }

    override fun getSnippet(): String {
        TODO("not implemented")
    }

    override fun snippet(snippet: String): MarkerOptionWrapper {
        TODO("not implemented")
    }

    override fun getTitle(): String {
        // A title that Baidu leaves null comes back as an empty string.
        return markerOptions.title ?: ""
    }

    override fun title(title: String): MarkerOptionWrapper {
        markerOptions.title(title)
        return this
    }

    override fun getZIndex(): Float {
        return markerOptions.zIndex.toFloat()
    }

    override fun zIndex(zIndex: Float): MarkerOptionWrapper {
        // The Float is truncated toward zero, so zIndex(2.7f) stores 2, and getZIndex() then
        // returns 2.0.
        markerOptions.zIndex(zIndex.toInt())
        return this
    }

    override fun isDraggable(): Boolean {
        return markerOptions.isDraggable
    }

    override fun draggable(draggable: Boolean): MarkerOptionWrapper {
        markerOptions.draggable(draggable)
        return this
    }

    override fun isFlat(): Boolean {
        return markerOptions.isFlat
    }

    override fun flat(flat: Boolean): MarkerOptionWrapper {
        markerOptions.flat(flat)
        return this
    }

    override fun isVisible(): Boolean {
        return markerOptions.isVisible
    }

    override fun visible(visible: Boolean): MarkerOptionWrapper {
        markerOptions.visible(visible)
        return this
    }
}

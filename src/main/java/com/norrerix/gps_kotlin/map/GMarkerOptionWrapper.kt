/*
 * Adapts a Google Maps MarkerOptions to the app's MarkerOptionWrapper interface, so map code can
 * set up markers without touching Google SDK types. Each setter forwards to the wrapped options
 * and returns this same wrapper for chaining. Getters read the values back and convert between the
 * app LatLng and the Google LatLng. The one MarkerOptions instance is changed in place, and
 * provide() hands it out as Any.
 */
package com.norrerix.gps_kotlin.map

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.MarkerOptions
import com.norrerix.gps_kotlin.mvp.model.bean.LatLng

class GMarkerOptionWrapper(private val markerOptions: MarkerOptions) : MarkerOptionWrapper {
    override fun provide(): Any {
        return markerOptions
    }

    override fun alpha(alpha: Float): MarkerOptionWrapper {
        markerOptions.alpha(alpha)
        return this
    }

    override fun anchor(u: Float, v: Float): MarkerOptionWrapper {
        markerOptions.anchor(u, v)
        return this
    }

    override fun draggable(draggable: Boolean): MarkerOptionWrapper {
        markerOptions.draggable(draggable)
        return this
    }

    override fun flat(flat: Boolean): MarkerOptionWrapper {
        markerOptions.flat(flat)
        return this
    }

    override fun getAlpha(): Float {
        return markerOptions.alpha
    }

    override fun getAnchorU(): Float {
        return markerOptions.anchorU
    }

    override fun getAnchorV(): Float {
        return markerOptions.anchorV
    }

    override fun getIcon(): IBitmapDescriptor {
        // Wraps whatever icon the options hold in a new GBitmapDescriptor on each call, so two
        // calls return distinct wrapper objects.
        return GBitmapDescriptor((markerOptions.icon))
    }

    override fun getPosition(): LatLng {
        // Reads the stored position, so position() must have been set first; the result is a new
        // app LatLng with the same latitude and longitude.
        return LatLng(markerOptions.position.latitude, markerOptions.position.longitude)
    }

    override fun getRotation(): Float {
        return markerOptions.rotation
    }

    override fun getSnippet(): String {
        // A missing snippet comes back as an empty string, not null; for example, options with no
        // snippet set return "".
        return markerOptions.snippet ?: ""
    }

    override fun getTitle(): String {
        return markerOptions.title ?: ""
    }

    override fun getZIndex(): Float {
        return markerOptions.zIndex
    }

    override fun icon(icon: IBitmapDescriptor): MarkerOptionWrapper {
        // Only descriptors whose provide() yields a Google BitmapDescriptor work here; any other
        // type fails the cast with ClassCastException.
        markerOptions.icon(icon.provide() as BitmapDescriptor)
        return this
    }

    override fun isDraggable(): Boolean {
        return markerOptions.isDraggable
    }

    override fun isFlat(): Boolean {
        return markerOptions.isFlat
    }

    override fun isVisible(): Boolean {
        return markerOptions.isVisible
    }

    override fun position(latLng: LatLng): MarkerOptionWrapper {
        markerOptions.position(com.google.android.gms.maps.model.LatLng(latLng.lat, latLng.lng))
        return this
    }

    override fun rotation(rotation: Float): MarkerOptionWrapper {
        markerOptions.rotation(rotation)
        return this
    }

    override fun snippet(snippet: String): MarkerOptionWrapper {
        markerOptions.snippet((snippet))
        return this
    }

    override fun title(title: String): MarkerOptionWrapper {
        markerOptions.title(title)
        return this
    }

    override fun visible(visible: Boolean): MarkerOptionWrapper {
        markerOptions.visible(visible)
        return this
    }

    override fun zIndex(zIndex: Float): MarkerOptionWrapper {
        markerOptions.zIndex(zIndex)
        return this
    }
}

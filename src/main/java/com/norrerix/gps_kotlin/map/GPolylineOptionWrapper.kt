/*
 * Adapts Google Maps PolylineOptions to the app's PolylineOptionWrapper. Setters can be chained,
 * and getters convert coordinates back. Width and z-index are mapped between the app's Int and the
 * SDK's float.
 */
package com.norrerix.gps_kotlin.map

import com.google.android.gms.maps.model.PolylineOptions
import com.norrerix.gps_kotlin.mvp.model.bean.LatLng

class GPolylineOptionWrapper(private val polylineOptions: PolylineOptions) : PolylineOptionWrapper {
    override fun provide(): Any {
        return polylineOptions
    }

    override fun color(color: Int): PolylineOptionWrapper {
        polylineOptions.color(color)
        return this
    }

    override fun points(list: List<LatLng>): PolylineOptionWrapper {
        // Points are appended with addAll, not replaced, so calling points() with [A, B] and then
        // with [C] yields A, B, C.
        val gList = list.map { com.google.android.gms.maps.model.LatLng(it.lat, it.lng) }
        polylineOptions.addAll(gList)
        return this
    }

    override fun width(w: Int): PolylineOptionWrapper {
        polylineOptions.width(w.toFloat())
        return this
    }

    override fun zIndex(index: Int): PolylineOptionWrapper {
        polylineOptions.zIndex(index.toFloat())
        return this
    }

    override fun visible(visible: Boolean): PolylineOptionWrapper {
        polylineOptions.visible(visible)
        return this
    }

    override fun isVisible(): Boolean {
        return polylineOptions.isVisible
    }

    override fun getZIndex(): Int {
        // Float to Int truncates toward zero, so a z-index of 2.9f reads back as 2; the width
        // getter below does the same.
        return polylineOptions.zIndex.toInt()
    }

    override fun getWidth(): Int {
        return polylineOptions.width.toInt()
    }

    override fun getPoints(): List<LatLng> {
        val gList = polylineOptions.points
        return gList.map { LatLng(it.latitude, it.longitude) }
    }

    override fun getColor(): Int {
        return polylineOptions.color
    }
}

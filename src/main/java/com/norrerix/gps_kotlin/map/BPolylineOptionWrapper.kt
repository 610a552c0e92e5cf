/*
 * Adapts a Baidu PolylineOptions builder to PolylineOptionWrapper. Setters change the wrapped
 * options in place and return this for chaining, and getters read the values back. Points are
 * converted between the app's LatLng bean and Baidu's LatLng in both directions. Each conversion
 * builds a new list.
 */
package com.norrerix.gps_kotlin.map

import com.baidu.mapapi.map.PolylineOptions
import com.norrerix.gps_kotlin.mvp.model.bean.LatLng

class BPolylineOptionWrapper(private val polylineOptions: PolylineOptions):PolylineOptionWrapper {
    override fun provide(): Any {
        return polylineOptions
    }

    override fun color(color: Int): PolylineOptionWrapper {
        polylineOptions.color(color)
        return this
    }

    override fun points(list: List<LatLng>): PolylineOptionWrapper {
        // Keeps the input order. An empty list is passed on as an empty list.
        val bList = list.map { com.baidu.mapapi.model.LatLng(it.lat,it.lng) }
        polylineOptions.points(bList)
        return this
    }

    override fun getPoints(): List<LatLng> {
        // Builds a new list on every call, so editing the returned list does not change the
        // options.
        return polylineOptions.points.map { LatLng(lat = it.latitude,lng = it.longitude) }
    }

    override fun getColor(): Int {
        return polylineOptions.color
    }

    override fun getWidth(): Int {
        return polylineOptions.width
    }
    override fun width(w: Int): PolylineOptionWrapper {
        polylineOptions.width(w)
        return this
    }

    override fun getZIndex(): Int {
        return polylineOptions.zIndex
    }

    override fun zIndex(index: Int): PolylineOptionWrapper {
        polylineOptions.zIndex(index)
        return this
    }

    override fun isVisible(): Boolean {
        return polylineOptions.isVisible
    }

    override fun visible(visible: Boolean): PolylineOptionWrapper {
        polylineOptions.visible(visible)
        return this
    }
}

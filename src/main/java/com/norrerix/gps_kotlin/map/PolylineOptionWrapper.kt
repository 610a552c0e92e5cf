/*
 * Fluent polyline-option contract: each setter returns a PolylineOptionWrapper so calls can be
 * chained, and the getters read back the color, points, width, z-index and visibility.
 */
package com.norrerix.gps_kotlin.map

import com.norrerix.gps_kotlin.mvp.model.bean.LatLng

interface PolylineOptionWrapper:IProvider {
    fun color(color:Int): PolylineOptionWrapper
    fun getColor():Int
    fun getPoints():List<LatLng>
    fun getWidth():Int
    fun getZIndex():Int
    fun isVisible():Boolean
    fun points(list:List<LatLng>): PolylineOptionWrapper
    fun visible(visible:Boolean): PolylineOptionWrapper
    fun width(w:Int): PolylineOptionWrapper
    fun zIndex(index:Int): PolylineOptionWrapper
}

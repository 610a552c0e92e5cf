/*
 * Contract for a polyline already on the map. It uses plain setters rather than chaining, lets
 * extra data be attached and read back as nullable, and offers a remove call.
 */
package com.norrerix.gps_kotlin.map

import com.norrerix.gps_kotlin.mvp.model.bean.LatLng

interface PolylineWrapper:IProvider{
    fun setVisible(visible: Boolean)
    fun isVisible():Boolean
    fun setZIndex(zIndex:Int)
    fun getZIndex():Int
    fun setWidth(width:Int)
    fun getWidth():Int
    fun setColor(color:Int)
    fun getColor():Int
    fun setPoints(points:List<LatLng>)
    fun getPoints():List<LatLng>
    fun setExtraInfo(info:Any)
    fun getExtraInfo():Any?

    fun remove()
}

/*
 * Declares a backend-neutral marker contract built on the app's own LatLng bean, so callers can
 * change a marker's text, position, look, icon and info window without touching a vendor map type.
 */
package com.norrerix.gps_kotlin.map

import com.norrerix.gps_kotlin.mvp.model.bean.LatLng

interface MarkerWrapper:IProvider{
    fun getId(): String
    fun setTitle(title:String)
    fun getTitle():String
    fun setSnippet(snippet:String)
    fun getSnippet():String
    fun setRotation(rotation:Float)
    fun getRotation():Float
    fun setAlpha(alpha: Float)
    fun getAlpha():Float
    fun setZIndex(zIndex:Float)
    fun getZIndex():Float
    fun setDraggable(draggable:Boolean)
    fun isDraggable():Boolean
    fun setFlat(flat:Boolean)
    fun isFlat():Boolean
    fun setPosition(latLng:LatLng)
    fun getPosition(): LatLng

    fun setVisible(visible:Boolean)
    fun isVisible():Boolean

    fun setIcon(iconDescriptor: IBitmapDescriptor)
    fun setAncho(u:Float,v:Float)

    fun remove()

    /**
     * The setter takes a non-null Any but the getter returns Any?, so readers must handle null.
     */
    fun setExtraInfo(info:Any)
    fun getExtraInfo():Any?

    fun isInfoWindowShown():Boolean
    fun showInfoWindow()
    fun hideInfoWindow()
}

/*
 * Describes marker settings, apart from any map SDK, before a marker exists. Setter-style methods
 * return the wrapper so calls can be chained, and getters read the stored values back. The
 * finished wrapper is what IBaseMap.createMarker() takes.
 */
package com.norrerix.gps_kotlin.map

import com.norrerix.gps_kotlin.mvp.model.bean.LatLng

interface MarkerOptionWrapper : IProvider {
    fun alpha(alpha: Float): MarkerOptionWrapper
    fun anchor(u: Float, v: Float): MarkerOptionWrapper
    fun draggable(draggable: Boolean): MarkerOptionWrapper
    fun flat(flat: Boolean): MarkerOptionWrapper
    fun getAlpha(): Float
    fun getAnchorU(): Float
    fun getAnchorV(): Float
    fun getIcon(): IBitmapDescriptor
    fun getPosition(): LatLng
    fun getRotation(): Float
    fun getSnippet(): String
    fun getTitle(): String
    fun getZIndex(): Float
    /**
     * The icon's provide() must match this wrapper's map SDK, because the Google adapter casts it
     * to BitmapDescriptor.
     */
    fun icon(icon: IBitmapDescriptor): MarkerOptionWrapper
    fun isDraggable(): Boolean
    fun isFlat(): Boolean
    fun isVisible(): Boolean
    fun position(latLng: LatLng): MarkerOptionWrapper
    fun rotation(rotation: Float): MarkerOptionWrapper
    fun snippet(snippet: String): MarkerOptionWrapper
    fun title(title: String): MarkerOptionWrapper
    fun visible(visible: Boolean): MarkerOptionWrapper
    fun zIndex(zIndex: Float): MarkerOptionWrapper
}

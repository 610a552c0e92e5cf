/*
 * Marker click callback that receives the backend-neutral MarkerWrapper and returns a Boolean.
 */
package com.norrerix.gps_kotlin.map

interface OnMarkerClickListener {
    fun onMarkerClick(marker: MarkerWrapper): Boolean
}

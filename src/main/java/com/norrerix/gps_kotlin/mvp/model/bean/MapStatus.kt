/*
 * Mutable map view state: its rotation, zoom and LatLng target can be reassigned in place.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

data class MapStatus(
    var rotate: Float,
    var target: LatLng,
    var  zoom: Float
)

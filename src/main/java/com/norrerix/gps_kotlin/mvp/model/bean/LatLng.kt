/*
 * An immutable pair of latitude and longitude doubles that compares by value.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

data class LatLng(
    val lat: Double,
    val lng: Double
)

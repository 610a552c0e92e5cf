/*
 * An immutable location fix that holds radius, direction, coordinates and an integer locType.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

data class Location(
    val radius: Float,
    val direction: Float,
    val latitude: Double,
    val longitude: Double,
    val locType: Int
)

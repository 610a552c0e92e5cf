/*
 * Holds a Google Maps BitmapDescriptor and returns it unchanged from provide().
 */
package com.norrerix.gps_kotlin.map

import com.google.android.gms.maps.model.BitmapDescriptor

class GBitmapDescriptor(var bitmapDescriptor: BitmapDescriptor) :IBitmapDescriptor{
    override fun provide(): Any {
        return bitmapDescriptor
    }
}

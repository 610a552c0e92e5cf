/*
 * Adapts a Baidu BitmapDescriptor to IBitmapDescriptor, returning it unchanged from provide().
 */
package com.norrerix.gps_kotlin.map

import com.baidu.mapapi.map.BitmapDescriptor

class BBitmapDescriptor(
        private val bitmapDescriptor: BitmapDescriptor
) : IBitmapDescriptor {
    override fun provide() = bitmapDescriptor
}

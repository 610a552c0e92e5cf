/*
 * Builds polyline options through whichever map client MapClientProvider holds, so callers stay
 * backend-neutral.
 */
package com.norrerix.gps_kotlin.map

import com.norrerix.gps_kotlin.map.factory.MapClientProvider

object PolylineOptionFactory {
    fun createPolylineOption():PolylineOptionWrapper{
        return MapClientProvider.mapClient.createPolylineOption()
    }
}

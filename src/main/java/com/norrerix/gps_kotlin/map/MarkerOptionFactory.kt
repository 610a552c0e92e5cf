/*
 * Obtains marker options from the map client held in MapClientProvider.
 */
package com.norrerix.gps_kotlin.map

import com.norrerix.gps_kotlin.map.factory.MapClientProvider

object MarkerOptionFactory {
    fun createMarkerOption(): MarkerOptionWrapper {
        return MapClientProvider.mapClient.createMarkerOption()
    }
}

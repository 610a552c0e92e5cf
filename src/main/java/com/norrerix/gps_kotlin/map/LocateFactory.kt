/*
 * Creates an ILocation client by handing off to the map client held in MapClientProvider.
 */
package com.norrerix.gps_kotlin.map

import android.content.Context

import com.norrerix.gps_kotlin.map.factory.MapClientProvider

object LocateFactory {

    fun createClient(context: Context): ILocation {
        return MapClientProvider.mapClient.createClient(context)
    }
}

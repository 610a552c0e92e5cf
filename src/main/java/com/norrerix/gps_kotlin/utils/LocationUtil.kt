/*
 * True when the GPS provider is enabled in system settings; other providers, such as network
 * location, are not checked.
 */
package com.norrerix.gps_kotlin.utils

import android.content.Context
import android.location.LocationManager

object LocationUtil {
    fun isGpsEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}

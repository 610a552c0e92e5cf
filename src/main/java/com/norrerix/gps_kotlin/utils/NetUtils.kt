/*
 * True only when the active network is Wi-Fi; with no active network, the null type compares
 * unequal and gives false.
 */
package com.norrerix.gps_kotlin.utils

import android.content.Context
import android.net.ConnectivityManager

object NetUtils {
    @Suppress("DEPRECATION")
    fun isWifi(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
    }
}

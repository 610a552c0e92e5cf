/*
 * Single no-argument callback for signalling that a map has finished loading.
 */
package com.norrerix.gps_kotlin.map

interface OnMapLoadedCallback {
    fun onMapLoaded()
}

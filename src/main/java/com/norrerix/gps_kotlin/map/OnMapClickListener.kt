/*
 * Callback that receives the clicked point as the app's own LatLng bean.
 */
package com.norrerix.gps_kotlin.map

import com.norrerix.gps_kotlin.mvp.model.bean.LatLng

interface OnMapClickListener {
    fun onMapClick(latLng: LatLng)
}

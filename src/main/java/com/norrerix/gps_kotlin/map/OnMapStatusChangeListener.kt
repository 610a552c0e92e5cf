/*
 * Map-status callbacks using the app's MapStatus bean; only the start event carries a reason code.
 */
package com.norrerix.gps_kotlin.map

import com.norrerix.gps_kotlin.mvp.model.bean.MapStatus

interface OnMapStatusChangeListener {
    fun onMapStatusChangeStart(status: MapStatus, reason: Int)
    fun onMapStatusChange(status: MapStatus)
    fun onMapStatusChangeFinish(status: MapStatus)
}

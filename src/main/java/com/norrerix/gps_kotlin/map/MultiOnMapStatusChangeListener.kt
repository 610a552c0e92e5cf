/*
 * Fans one Baidu map-status callback out to several listeners, so a single BaiduMap registration
 * can feed them all. Each event goes to the listeners in the order they were passed to the
 * constructor, with the same status and reason. A null status is passed through unchanged, and
 * with no listeners every callback does nothing.
 */
package com.norrerix.gps_kotlin.map

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus

class MultiOnMapStatusChangeListener(vararg val onMapStatusChangeListener: BaiduMap.OnMapStatusChangeListener):BaiduMap.OnMapStatusChangeListener{
    override fun onMapStatusChangeStart(status: MapStatus?) {
        onMapStatusChangeListener.forEach {
            it.onMapStatusChangeStart(status)
        }
    }

    override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
        onMapStatusChangeListener.forEach {
            it.onMapStatusChangeStart(status,reason)
        }
    }

    override fun onMapStatusChange(status: MapStatus?) {
        onMapStatusChangeListener.forEach {
            it.onMapStatusChange(status)
        }
    }

    override fun onMapStatusChangeFinish(status: MapStatus?) {
        onMapStatusChangeListener.forEach {
            it.onMapStatusChangeFinish(status)
        }
    }
}

/*
 * Holds a pending map target (centre and/or zoom) and applies it to a BaiduMap, either at once via
 * move() or animated via animate(). For animations, AnimateTrack reads the map status callbacks
 * this listener forwards to it and reports when the animation has ended, which clears the target.
 * The end is a finish callback, a second change start, or a 100 ms main-looper tick with no status
 * change.
 */
package com.norrerix.gps_kotlin.map

import android.os.Handler
import android.os.Looper
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdate
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.model.LatLng

class BLatLngZoomHandler(
        private val baiduMap: BaiduMap,
        private val animateTrack: AnimateTrack = AnimateTrack()
) : BaiduMap.OnMapStatusChangeListener {

    /**
     * Pending target values; null means that part is not set, and clear() resets both.
     */
    private var zoom: Float? = null
    private var latLng: LatLng? = null

    init {
        // Ending an animation also clears the pending target and stops the watchdog.
        animateTrack.onAnimateFinish = {
            onAnimateFinish()
        }
    }

    fun zoom(zoom: Float) = apply { this.zoom = zoom }

    fun latLng(latLng: LatLng) = apply { this.latLng = latLng }

    fun move() {
        createCameraUpdate()?.let {
            baiduMap.setMapStatus(it)
        }
        clear()
    }

    fun animate() {
        // Tracking is armed before the animation is issued, so the change-start callback that the
        // animation triggers is counted as the first.
        animateTrack.start()
        createCameraUpdate()?.let {
            baiduMap.animateMapStatus(it)
        }
    }

    private fun createCameraUpdate(): MapStatusUpdate? {
        // Local copies let the nullable vars smart-cast; e.g. zoom 15f with no latLng gives
        // zoomTo(15f), and neither set gives null, so nothing reaches the map.
        val latLng = latLng
        val zoom = zoom
        return when {
            latLng != null && zoom != null -> MapStatusUpdateFactory.newLatLngZoom(latLng, zoom)
            latLng == null && zoom != null -> MapStatusUpdateFactory.zoomTo(zoom)
            latLng != null && zoom == null -> MapStatusUpdateFactory.newLatLng(latLng)
            else -> null
        }
    }

    private fun onAnimateFinish() {
        clear()
    }

    private fun clear() {
        zoom = null
        latLng = null
        animateTrack.stop()
    }

    class AnimateTrack : BaiduMap.OnMapStatusChangeListener {
        /**
         * Counts change-start callbacks with a reason since start(); only the first two matter.
         */
        private var animateCount = 0
        var onAnimateFinish = {}
        /**
         * The lambda reads onAnimateFinish when it fires, so the callback assigned later by the
         * outer init is the one run.
         */
        private val timeChecker = TimeChecker(100L) { onAnimateFinish() }
        private var start = false

        fun start() {
            stop()
            animateCount = 0
            start = true
        }

        fun stop() {
            start = false
            timeChecker.stop()
        }

        /**
         * The reasonless start callback is ignored; only the overload with a reason is counted.
         */
        override fun onMapStatusChangeStart(mapStatus: MapStatus?) {
        }

        override fun onMapStatusChangeStart(mapStatus: MapStatus?, reason: Int) {
            if (start) {
                animateCount++
                when (animateCount) {
                    // The first start arms the 100 ms watchdog; a second start means another map
                    // movement began, which is treated as the end of this one.
                    1 -> timeChecker.start()
                    2 -> onAnimateFinish()
                    else -> {
                    }
                }
            }
        }

        override fun onMapStatusChange(mapStatus: MapStatus?) {
            if (start) {
                // Each status change marks the current 100 ms window as alive, so the watchdog
                // does not fire.
                timeChecker.pass()
            }
        }

        override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
            if (start) {
                onAnimateFinish()
            }
        }
    }

    private class TimeChecker(
            val time: Long,
            val onCheckFailed: () -> Unit
    ) {
        private var start = false
        private var pass = true
        private val handler = Handler(Looper.getMainLooper())
        /**
         * The tick fails unless pass() was called since the previous tick, then the watchdog
         * re-arms unless it has been stopped.
         */
        private val runnable = Runnable {
            if (!pass) {
                onCheckFailed()
            }
            if (start) {
                nextLoop()
            }
        }

        fun start() {
            // A repeated start() is ignored, so a second call does not post a second tick.
            if (!start) {
                start = true
                nextLoop()
            }
        }

        private fun nextLoop() {
            pass = false
            handler.postDelayed(runnable, time)
        }

        fun stop() {
            if (start) {
                start = false
                handler.removeCallbacks(runnable)
            }
        }

        fun pass() {
            pass = true
        }
    }

    override fun onMapStatusChange(mapStatus: MapStatus?) {
        animateTrack.onMapStatusChange(mapStatus)
    }

    override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
        animateTrack.onMapStatusChangeFinish(mapStatus)
    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?) {
        animateTrack.onMapStatusChangeStart(mapStatus)
    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?, reason: Int) {
        animateTrack.onMapStatusChangeStart(mapStatus, reason)
    }
}

/*
 * Logs in through the oldest login screen of the older app and checks that the car map it opens
 * shows a single visible marker near the expected coordinates. The server is set up by OlderApp
 * and finished after the test.
 */
package com.norrerix.tbituser

import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.tbituser.activity.MainUIActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * OlderApp.startServer also points the older app's HTTP host at this server and provides the
     * sound and bound service the map needs.
     */
    private val server = OlderApp.startServer()


    @After
    fun stop() = AppRun.finish(server)

    @Test
    fun theOldestLoginLogsInAndOpensTheCarMap() {
        // The oldest login returns the Intent of the next screen instead of starting it, so its
        // target is checked before starting.
        val intent = OlderApp.oldestLogin("100000003", "123456")
        assertEquals(MainUIActivity::class.java.name, intent.component!!.className)
        val main = AppRun.start<MainUIActivity>(intent)
        val map = main.findViewById<MapView>(R.id.mv_bmapView).map
        // Bounds spanning the whole globe return every marker on the map.
        val world = LatLngBounds.Builder().include(LatLng(-90.0, -180.0)).include(LatLng(90.0, 180.0)).build()
        assertTrue(AppRun.waitUntil { map.getMarkersInBounds(world).any { it.isVisible } })
        // Exactly one marker may be visible, and single() fails otherwise.
        val marker = map.getMarkersInBounds(world).single { it.isVisible }
        // A tolerance of 0.05 degrees accepts small offsets between the stored position and the
        // drawn marker.
        assertEquals(22.54, marker.position.latitude, 0.05)
        assertEquals(113.95, marker.position.longitude, 0.05)
    }
}

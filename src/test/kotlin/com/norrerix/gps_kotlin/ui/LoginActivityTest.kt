/*
 * Drives the login screen through AppRun.login and follows the Intents it sends. A person with one
 * car lands on MainActivity with one marker and that car's address. A team account lands on
 * ListActivity, where the ticked cars become the monitored set on the map. A wrong password shows
 * the server's message and starts nothing, and a password is stored only when remember is ticked.
 */
package com.norrerix.gps_kotlin.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = AppRun.startServer()

    @After
    fun stop() = AppRun.finish(server)

    @Test
    fun aPersonWithOneCarReachesTheMainScreenWithThatCarOnTheMap() {
        AppRun.login("100000003", "123456")
        val main = AppRun.nextStartedIntent()!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val activity = AppRun.start<MainActivity>(main)
        val marker = markersOnMap(activity).single()
        assertEquals(22.54, marker.position.latitude, 0.05)
        assertEquals(113.95, marker.position.longitude, 0.05)

        // The focused car's sheet shows the address the server computed for that position.
        val position = Glob.carsMap[101].position
        val address = activity.findViewById<TextView>(R.id.text_location)
        // The sheet's text must end with the car's coordinates to five decimals and be longer than
        // them, so address text comes first. For a car at 22.54, 113.95 the tail reads "(22.54000,
        // 113.95000)".
        val coordinates = String.format("(%.5f, %.5f)", position.la, position.lo)
        assertTrue(AppRun.waitUntil { address.text.endsWith(coordinates) })
        assertTrue(address.text.length > coordinates.length)
        assertEquals("粤B·A1234", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }

    @Test
    fun aPasswordIsStoredOnlyWhenRememberIsTicked() {
        val login = AppRun.login("100000003", "123456")
        assertFalse(login.findViewById<CheckBox>(R.id.checkbox_remember_pwd).isChecked)
        assertTrue(AppRun.waitUntil { Glob.usersRecord.firstOrNull()?.username == "100000003" })
        // The user record is saved with an empty password because the remember box was left
        // unticked.
        assertEquals("", Glob.usersRecord.first().password)
    }

    private fun markersOnMap(main: MainActivity): List<com.baidu.mapapi.map.Marker> {
        val map = main.findViewById<MapView>(R.id.mapView).map
        // Bounds that cover the whole globe make getMarkersInBounds return every marker on the
        // map. If no marker appears before the wait times out, an empty list is returned.
        val world = LatLngBounds.Builder().include(LatLng(-90.0, -180.0)).include(LatLng(90.0, 180.0)).build()
        AppRun.waitUntil { map.getMarkersInBounds(world).isNotEmpty() }
        return map.getMarkersInBounds(world)
    }

    @Test
    fun aTeamLandsOnTheCarListAndTheCarsTickedThereShowOnTheMap() {
        AppRun.login("fleet01", "fleet888")
        val listIntent = AppRun.nextStartedIntent()!!
        assertEquals(ListActivity::class.java.name, listIntent.component!!.className)
        val list = AppRun.start<ListActivity>(listIntent)
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView_team_car)
        // Each clickRow first waits until a row with that text is on screen, so rows that appear
        // only after an earlier click are found too.
        AppRun.clickRow(rows, "粤B·F0001")
        AppRun.clickRow(rows, "南山车队")
        AppRun.clickRow(rows, "粤B·F1001")
        list.findViewById<View>(R.id.iv_confirm).performClick()

        val main = AppRun.start<MainActivity>(AppRun.nextStartedIntent()!!)
        // The cars are compared as sets, so the order in which the list confirms them does not
        // matter.
        assertEquals(setOf(305, 301), Glob.monitorCars.map { it.carId }.toSet())
        assertEquals(2, markersOnMap(main).size)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        AppRun.login("zhangwei", "wrong")
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast())
        // No activity was started, so the app stayed on the login screen.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}

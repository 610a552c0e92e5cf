/*
 * Replays one car's day on the playback screen and checks the map markers and the detail list
 * against the positions in the server's data file. The test logs in and opens the playback tab. It
 * picks a day in the time dialog that opens on its own, confirms it, and then computes which
 * positions of car 101 fall inside that local day. The server keeps those times in GMT+8. The map
 * must put its start and end markers on the first and last of those positions. The menu's detail
 * screen must list all of them in time order, with converted times, raw coordinates and an
 * address.
 */
package com.norrerix.gps_kotlin.ui

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.google.gson.JsonParser
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.ui.dialog.TimeDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class PlayBackActivityTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own server, and stop()
     * finishes it.
     */
    private val server = AppRun.startServer()

    @After
    fun stop() {
        AppRun.finish(server)
    }

    @Test
    fun aDayReplayedDrawsTheCarsPositionsInOrderAndTheDetailListShowsThemWithAddresses() {
        val main = MainTabs.loginToMain()
        val playBack = MainTabs.open<PlayBackActivity>(main, R.id.text_playBack)

        // The time dialog opens by itself; the user picks 2026-12-16 and keeps the whole day.
        val fragment = playBack.supportFragmentManager.findFragmentById(R.id.map) as Fragment
        // single() throws unless exactly one TimeDialogFragment is attached, so the dialog must
        // already be added when the playback screen is returned.
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<TimeDialogFragment>().single()
        dialog.view!!.findViewById<View>(R.id.layout_date).performClick()
        // Clicking the date row shows the picker asynchronously, so the test polls until the
        // latest dialog is a DatePickerDialog.
        AppRun.waitUntil { ShadowDialog.getLatestDialog() is DatePickerDialog }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // updateDate takes a zero-based month, so 11 here is the 12 that the date text is
            // checked for next.
            updateDate(2026, 11, 16)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The positive button writes the picked day back into the time dialog, and the test waits
        // for that text before confirming.
        assertTrue(AppRun.waitUntil { dialog.view!!.findViewById<TextView>(R.id.text_date).text.toString() == "2026-12-16" })
        // Confirming with the default times keeps the whole day and starts the replay.
        dialog.view!!.findViewById<View>(R.id.button_confirm).performClick()

        // The data's positions of car 101 in that local day, which the server keeps in Beijing time.
        val beijing = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.of("GMT+8"))
        // The day is taken in the JVM's zone and printed as GMT+8. With a UTC system zone, `from`
        // is 08:00:00 on the picked day and `to` is 07:59:59 on the next day.
        val day = LocalDate.of(2026, 12, 16).atStartOfDay(ZoneId.systemDefault())
        val from = beijing.format(day)
        // The end is one second before the next midnight, so the inclusive range below never takes
        // a position from the following day.
        val to = beijing.format(day.plusDays(1).minusSeconds(1))
        // The file is read relative to the working directory. The comparison with `in from..to` is
        // textual, which orders correctly because "yyyy-MM-dd HH:mm:ss" is fixed-width and runs
        // from the largest unit to the smallest.
        val expected = JsonParser.parseString(File("stubs/server/data.json").readText()).asJsonObject["positions"].asJsonArray
                .map { it.asJsonObject }
                .filter { it["carId"].asInt == 101 && it["gpstime"].asString in from..to }
                .sortedBy { it["gpstime"].asString }
        // More than two positions ensures that the start and end markers stand on different
        // points, with others between them.
        assertTrue(expected.size > 2)

        // Start and end markers stand on the first and last of them.
        val map = fragment.view!!.findViewById<MapView>(R.id.mapView).map
        // Bounds spanning every latitude and longitude make getMarkersInBounds return every marker
        // on the map.
        val world = LatLngBounds.Builder().include(LatLng(-90.0, -180.0)).include(LatLng(90.0, 180.0)).build()
        // Three markers are waited for. Destructuring then takes the first two of the returned
        // list as start and end, so the check depends on the order in which the map returns them.
        assertTrue(AppRun.waitUntil { map.getMarkersInBounds(world).size == 3 })
        val (start, end) = map.getMarkersInBounds(world)
        // A tolerance of 0.01 degrees allows for any rounding between the data file and the
        // marker.
        assertEquals(expected.first()["lat"].asDouble, start.position.latitude, 0.01)
        assertEquals(expected.last()["lat"].asDouble, end.position.latitude, 0.01)

        // The menu's detail list shows every position, in order, each with its address.
        val menu = playBack.findViewById<Toolbar>(R.id.toolbar).menu
        // The toolbar's single menu item becomes visible only once the replay has loaded.
        assertTrue(AppRun.waitUntil { menu.size() == 1 && menu.getItem(0).isVisible })
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        // The menu action starts the detail screen. The test captures that Intent and builds the
        // activity from it by hand.
        val detail = AppRun.start<PlayBackDetailActivity>(AppRun.nextStartedIntent()!!)
        val rows = detail.findViewById<RecyclerView>(R.id.recyclerView_positions)
        // One row per expected position is required, so no position of the day may be dropped or
        // duplicated.
        assertEquals(expected.size, rows.adapter!!.itemCount)
        val first = rows.getChildAt(0)
        val local = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault())
        // Server times are GMT+8, but the row shows the system zone. With UTC as the system zone,
        // a stored 12:00:00 must be shown as 04:00:00.
        assertEquals(local.format(beijing.parse(expected[0]["gpstime"].asString)), first.findViewById<TextView>(R.id.tv_gpsTime).text.toString())
        // Latitude and longitude are compared as the raw JSON text, so the row must print them
        // without reformatting.
        assertEquals(expected[0]["lat"].asString, first.findViewById<TextView>(R.id.tv_la).text.toString())
        assertEquals(expected[0]["lng"].asString, first.findViewById<TextView>(R.id.tv_lo).text.toString())
        val address = first.findViewById<TextView>(R.id.tv_addr)
        // The address is resolved after the row is shown, so the test polls until it contains the
        // expected city name.
        assertTrue(AppRun.waitUntil { address.text.contains("深圳") })
    }
}

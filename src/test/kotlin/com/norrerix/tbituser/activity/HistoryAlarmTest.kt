/*
 * Checks track playback and the real-time alarm screen against the stub server. history() logs in,
 * opens playback from the main map, waits for the first query's dialog to be hidden and then
 * enters a day through the title's date dialog. The day test reads car 101's expected fix times
 * straight from the stub's data file. It compares them with the points stored in the application
 * object, the map's polyline and the point list's rows. The empty day checks its toast and a bare
 * map, and the alarm test follows the alarm tip to the detail map.
 */
package com.norrerix.tbituser.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.model.LatLng
import com.google.gson.JsonParser
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.tbituser.OlderApp
import com.norrerix.tbituser.OlderApp.next
import com.norrerix.tbituser.R
import com.norrerix.tbituser.base.MyApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The older Java version's track playback and alarms, reached from its main map after a person's login.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryAlarmTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = OlderApp.startServer()


    @After
    fun stop() = AppRun.finish(server)

    /**
     * Shared entry for every test here; next() takes the MainUIActivity that the login started.
     */
    private fun mainScreen(): MainUIActivity {
        OlderApp.login("100000003", "123456")
        return next(MainUIActivity::class.java)
    }

    /** Opens the playback from the map, waits for its first query (today) and asks for day. */
    private fun history(day: String): HistoryActivity {
        mainScreen().findViewById<View>(R.id.ll_menu_history).performClick()
        val history = next(HistoryActivity::class.java)
        // Waiting until the latest dialog is hidden means today's query has finished before the
        // title is tapped.
        assertTrue(AppRun.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false })
        history.findViewById<View>(R.id.tv_title).performClick()
        assertTrue(AppRun.waitUntil { ShadowDialog.getLatestDialog() is AlertDialog })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The first EditText found depth-first in the dialog gets the day in yyyy-MM-dd form.
        fields(dialog.window!!.decorView)[0].setText(day)
        // Toasts are cleared just before the query, so a toast left from today's query cannot
        // satisfy the no-data check.
        ShadowToast.reset()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return history
    }

    /**
     * Collects every EditText under root in depth-first order; any other kind of leaf view adds
     * nothing.
     */
    private fun fields(root: View): List<EditText> = when (root) {
        is EditText -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { fields(root.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aDayOfHistoryDrawsTheCarsPointsAndThePointListShowsThem() {
        val history = history("2026-12-16")
        // Car 101's fixes whose gpstime begins with the day, sorted as strings, which puts
        // zero-padded date-time text in time order.
        val times = JsonParser.parseString(File("stubs/server/data.json").readText()).asJsonObject["positions"].asJsonArray
                .map { it.asJsonObject }
                .filter { it["carId"].asInt == 101 && it["gpstime"].asString.startsWith("2026-12-16") }
                .map { it["gpstime"].asString }.sorted()
        val map = history.findViewById<MapView>(R.id.mv_bmapView_history).map
        // Null until the stored history's first point belongs to the asked day, so today's earlier
        // result is never taken for it.
        fun points() = MyApplication.getInstance().history?.takeIf { it.first().gpstime.startsWith("2026-12-16") }
        // the whole track is drawn, through the last point
        assertTrue(AppRun.waitUntil { points()?.map { LatLng(it.lat, it.lng) }?.equals(map.overlays.filterIsInstance<Polyline>().singleOrNull()?.points) == true })

        // The points kept (the app drops sharp turns) are the day's, from its first to its last.
        val points = points()!!
        val kept = points.map { it.gpstime }
        assertEquals(times.first(), kept.first())
        assertEquals(times.last(), kept.last())
        // Filtering the data down to the kept times must give back the kept list exactly, so no
        // point was invented or reordered.
        assertEquals(kept, times.filter { it in kept })

        history.findViewById<View>(R.id.iBtnGeoDetail).performClick()
        val list = next(GeoDetailActivity::class.java).findViewById<ListView>(R.id.lv_detail)
        // One list row per kept point; each row is then found by its time text.
        assertEquals(points.size, list.adapter.count)
        kept.forEachIndexed { i, time -> assertTrue(AppRun.findByText(list.adapter.getView(i, null, list), time) != null) }
    }

    @Test
    fun aDayWithoutDataSaysSo() {
        val history = history("2026-12-10")
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.carMain_noHistory) })
        // With no points, the seek bar stays invisible and the map holds no overlay at all,
        // neither line nor marker.
        assertEquals(View.INVISIBLE, history.findViewById<View>(R.id.ll_seekBar).visibility)
        assertTrue(history.findViewById<MapView>(R.id.mv_bmapView_history).map.overlays.isEmpty())
    }

    @Test
    fun aRealTimeAlarmOpensOnTheMapAtItsPositionWithTheServersAddress() {
        val main = mainScreen()
        // the data's pending alarm of car 101 makes the alarm tip show
        val tip = main.findViewById<View>(R.id.iv_alarmsTipsOn)
        // A 20000 ms limit, longer than the default wait, for the pending alarm to make the tip
        // visible.
        assertTrue(AppRun.waitUntil(20000) { tip.visibility == View.VISIBLE })
        tip.performClick()
        val alarms = next(HistoryRealTimeAlarmDescActivity::class.java).findViewById<ListView>(R.id.lv_alarmList)
        // Exactly one pending alarm is listed.
        assertEquals(1, alarms.adapter.count)
        alarms.performItemClick(alarms.adapter.getView(0, null, alarms), 0, 0)

        val map = next(AlarmDetailActivity::class.java).findViewById<MapView>(R.id.mv_bmapView).map
        val marker = map.markers().single()
        // A tolerance of 0.01 degrees accepts the marker near the expected spot rather than at
        // exact coordinates.
        assertEquals(22.533046, marker.position.latitude, 0.01)
        assertEquals(113.935986, marker.position.longitude, 0.01)
        // The address text the stub server returns must appear somewhere in the info window's view
        // tree.
        assertTrue(AppRun.waitUntil { map.infoWindow?.view?.let { AppRun.findByText(it, "深圳大学") } != null })
    }

    /**
     * Keeps only the Marker overlays, in the map's overlay order.
     */
    private fun com.baidu.mapapi.map.BaiduMap.markers() = overlays.filterIsInstance<com.baidu.mapapi.map.Marker>()
}

/*
 * Follows the app from the splash screen through login to the main map or the team car list. It
 * then covers the map's car markers, the car's info window, street view, the SIM balance reminder
 * and logout, all against the stub server. markers() collects every marker within world-wide
 * bounds after waiting for at least one. tapMap() sends a down and an up touch at the map
 * surface's centre, optionally shifted, and then drains the main looper. Dialog buttons are found
 * by their text in the latest dialog's view tree. Some tests add positions on the server partway
 * through and wait for the app's poll to show them.
 */
package com.norrerix.tbituser.activity

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.tbituser.OlderApp
import com.norrerix.tbituser.OlderApp.next
import com.norrerix.tbituser.R
import com.norrerix.tbituser.UI.CustomMultiChoiceDialog
import com.norrerix.tbituser.base.MyApplication
import com.google.gson.JsonObject
import org.junit.After
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The older Java version's start path, each screen started by the Intent its caller sends:
 * splash, login, the main map (its car, its street view) or the team list, the menu.
 */
@RunWith(RobolectricTestRunner::class)
class StartPathTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = OlderApp.startServer()


    @After
    fun stop() = AppRun.finish(server)

    /**
     * Waits for at least one marker, but returns whatever is on the map even if the wait times
     * out, so callers fail on their own checks.
     */
    private fun markers(main: MainUIActivity): List<Marker> {
        val map = main.findViewById<MapView>(R.id.mv_bmapView).map
        val world = LatLngBounds.Builder().include(LatLng(-90.0, -180.0)).include(LatLng(90.0, 180.0)).build()
        AppRun.waitUntil { map.getMarkersInBounds(world).isNotEmpty() }
        return map.getMarkersInBounds(world)
    }

    /**
     * Fails unless a dialog is showing; the !! throws if it has no Button with this exact text.
     */
    private fun clickDialogButton(text: String) {
        assertTrue(AppRun.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        button(ShadowDialog.getLatestDialog().window!!.decorView, text)!!.performClick()
    }

    private fun button(root: View, text: String): View? {
        if (root is Button && root.text.toString() == text) return root
        if (root is ViewGroup) (0 until root.childCount).forEach { i -> button(root.getChildAt(i), text)?.let { return it } }
        return null
    }

    @Test
    fun theSplashOffersTheServersNewerVersionAndLaterHandsOnToLogin() {
        AppRun.start<SplashActivity>(Intent(app, SplashActivity::class.java))
        clickDialogButton(app.getString(R.string.welcome_update_yhzs))
        // "later" moves on after two seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // next() fails unless the login screen was started.
        next(LoginActivity::class.java)
    }

    @Test
    fun aPersonLogsInAndTheMainMapShowsTheCarAtItsStoredPosition() {
        OlderApp.login("100000003", "123456")
        val main = next(MainUIActivity::class.java)
        // Only visible markers count, and exactly one must be visible.
        val marker = markers(main).single { it.isVisible }
        // A tolerance of 0.05 degrees around the stored position.
        assertEquals(22.54, marker.position.latitude, 0.05)
        assertEquals(113.95, marker.position.longitude, 0.05)
        assertEquals(101, MyApplication.getInstance().curCar.carID)
    }

    @Test
    fun aTeamChoosesACarOnItsListAndTheMapOpensOnIt() {
        // A team login leads to the car list instead of the main map.
        OlderApp.login("fleet01", "fleet888", team = true)
        val list = next(TeamCarListActivity::class.java)
        val rows = list.findViewById<ListView>(R.id.teamCarList)
        // Rows are maps whose "title" holds the plate; the result is null until the list has
        // loaded that car.
        fun row() = (0 until rows.adapter.count).firstOrNull { (rows.adapter.getItem(it) as Map<*, *>)["title"] == "粤B·F0001" }
        assertTrue(AppRun.waitUntil { row() != null })
        val row = row()!!
        rows.performItemClick(rows.adapter.getView(row, null, rows), row, row.toLong())
        // Waits for the row tap to fill the current car list before the check button is pressed.
        AppRun.waitUntil { MyApplication.getInstance().curCarList.isNotEmpty() }
        list.findViewById<View>(R.id.iBtnCheck).performClick()

        val main = next(MainUIActivity::class.java)
        // Car 305 is the car behind the tapped plate.
        assertEquals(305, MyApplication.getInstance().curCar.carID)
        val position = MyApplication.getInstance().curCar.position
        val marker = markers(main).single { it.isVisible }
        // The marker must sit on the car's stored position within 1e-6 degrees.
        assertEquals(position.lat, marker.position.latitude, 1e-6)
        assertEquals(position.lng, marker.position.longitude, 1e-6)
    }

    @Test
    fun aPersonWhoWatchesOneCarAndThenTwoAgainSeesTheOtherOneMove() {
        OlderApp.login("zhangwei", "zw123456")
        val main = next(MainUIActivity::class.java)
        // Waits for the multi-choice car dialog, ticks exactly the given plates among the three
        // and confirms with OK; every call needs a chooser to be open.
        fun watch(vararg cars: String) {
            fun chooser() = ShadowDialog.getShownDialogs().lastOrNull { it is CustomMultiChoiceDialog && it.isShowing }
            assertTrue(AppRun.waitUntil { chooser() != null })
            val root = chooser()!!.window!!.decorView
            listOf("粤B·C5678", "粤B·D2468", "粤B·E1357").forEach { (AppRun.findByText(root, it) as CheckBox).isChecked = it in cars }
            button(root, app.getString(R.string.dialog_btn_ok))!!.performClick()
        }
        // Plates mapped to car ids, so the other car's id can be given to the server.
        val cars = mapOf("粤B·C5678" to 201, "粤B·D2468" to 202)
        watch(*cars.keys.toTypedArray())
        // the first car of the two is current; then it alone, then both again, while the other one moves
        val current = MyApplication.getInstance().curCar.carNO
        // The other car is whichever of the two is not current; single() fails if the current car
        // is neither of them.
        val other = cars.keys.single { it != current }
        main.findViewById<View>(R.id.ll_menu_SelCar).performClick()
        watch(current)
        main.findViewById<View>(R.id.ll_menu_SelCar).performClick()
        // The fix is added while only the current car is watched, and the move is checked only
        // after both cars are watched again.
        server.addPosition(JsonObject().apply { addProperty("carId", cars[other]); addProperty("lat", 24.13); addProperty("lng", 113.26); addProperty("pointed", 1) })
        watch(*cars.keys.toTypedArray())
        // Any marker within 0.05 degrees of the new fix counts.
        assertTrue(AppRun.waitUntil { markers(main).any { Math.abs(it.position.latitude - 24.13) < 0.05 && Math.abs(it.position.longitude - 113.26) < 0.05 } })
    }

    @Test
    fun armingFromTheMapReachesTheServer() {
        OlderApp.login("100000003", "123456")
        val main = next(MainUIActivity::class.java)
        // Waiting for markers lets the map finish loading before the arm button is pressed.
        markers(main)
        main.findViewById<View>(R.id.ll_menu_sf).performClick()
        assertTrue(AppRun.waitUntil { server.commands().any { it["carId"].asInt == 101 && it["label"].asString == "arm" } })
        assertTrue(AppRun.waitUntil { ShadowToast.showedToast(app.getString(R.string.carMain_SFSuccess)) })
    }

    /** A tap on the map where the user sees its centre, dy pixels lower. */
    private fun tapMap(mapView: MapView, dy: Float = 0f) {
        // Touches go to the map's first child, at its centre in that child's own coordinates.
        val surface = mapView.getChildAt(0)
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // Down and up share one time and one point, with no move in between.
            surface.dispatchTouchEvent(MotionEvent.obtain(t, t, it, surface.width / 2f, surface.height / 2f + dy, 0))
        }
        // Runs whatever the tap posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The person's map, its car in the middle, with the car's window opened by a tap on its marker and showing its address. */
    private fun openCarWindow(): MainUIActivity {
        OlderApp.login("100000003", "123456")
        val main = next(MainUIActivity::class.java)
        // Waits for a visible car marker; iv_centerCar then centres the map on the car, so a tap
        // at the centre hits the marker.
        assertTrue(AppRun.waitUntil { markers(main).any { it.isVisible } })
        val mapView = main.findViewById<MapView>(R.id.mv_bmapView)
        main.findViewById<View>(R.id.iv_centerCar).performClick()
        tapMap(mapView)
        // The plate shows at once; the address follows, and the wait below ends once the loading
        // text is gone.
        assertTrue(AppRun.findByText(mapView.map.infoWindow.view, MyApplication.getInstance().curCar.carNO) != null)
        assertTrue(AppRun.waitUntil { mapView.map.infoWindow?.view?.let { AppRun.findByText(it, app.getString(R.string.loading_address)) } == null })
        return main
    }

    @Test
    fun streetViewOpensAtTheCarFromTheWindowOverIt() {
        val main = openCarWindow()
        val mapView = main.findViewById<MapView>(R.id.mv_bmapView)
        val car = MyApplication.getInstance().curCar
        // a tap on the car's window closes it, so a new fix of the car does not reopen it over the street view's
        tapMap(mapView, mapView.map.infoWindow.yOffset - mapView.map.infoWindow.view.height / 2f)
        assertNull(mapView.map.infoWindow)

        // street view on; when the map moves to the car, the window over it offers the street view
        main.findViewById<View>(R.id.iv_panorama).performClick()
        // Centring on the car again brings the window back, now with the street-view entry.
        main.findViewById<View>(R.id.iv_centerCar).performClick()
        assertTrue(AppRun.waitUntil { mapView.map.infoWindow?.view?.let { AppRun.findByText(it, app.getString(R.string.main_panoview_detail)) } != null })
        val window = mapView.map.infoWindow
        tapMap(mapView, window.yOffset - window.view.height / 2f)
        val intent = AppRun.nextStartedIntent()!!
        assertEquals(PanoramaActivity::class.java.name, intent.component!!.className)
        // The lat and lon extras carry the car's position to PanoramaActivity.
        assertEquals(car.position.lat, intent.getDoubleExtra("lat", 0.0), 1e-6)
        assertEquals(car.position.lng, intent.getDoubleExtra("lon", 0.0), 1e-6)
    }

    @Test
    fun aCarWindowClosedWhileItsNewAddressIsLookedUpStaysClosed() {
        val mapView = openCarWindow().findViewById<MapView>(R.id.mv_bmapView)
        val car = MyApplication.getInstance().curCar
        // the car moves; the poll has its fix, and the map hears of it only below
        val before = car.position.lat
        // The loop below polls the app's car object with real sleeps, for up to 20 seconds, until
        // the new fix arrives.
        server.addPosition(JsonObject().apply { addProperty("carId", 101); addProperty("lat", 22.56); addProperty("lng", 113.96); addProperty("pointed", 1) })
        val end = System.currentTimeMillis() + 20000
        while (car.position.lat == before && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(22.56, car.position.lat, 0.01)
        Thread.sleep(500)
        // the window's new address is looked up, and the user closes the window before it comes
        fun lookups() = server.requests().count { it.contains("carAction!getLocation.do") }
        val asked = lookups()
        // Everything inside runs while this thread holds the server object's lock; the lookup
        // count is checked only after the block.
        synchronized(server) {
            shadowOf(Looper.getMainLooper()).idle()
            // A tap five pixels above the bottom edge, away from the window, closes it; on an
            // 800-pixel map that is 400 + 395 = 795.
            tapMap(mapView, mapView.height / 2f - 5)
            assertNull(mapView.map.infoWindow)
        }
        // The lookup must have been made, so the closed window is tested against its late reply.
        assertTrue(AppRun.waitUntil { lookups() > asked })
        // A one-second wait that always runs out gives the reply time to arrive and be handled.
        AppRun.waitUntil(1000) { false }
        assertNull(mapView.map.infoWindow)
    }

    @Test
    fun aPersonWhoseSimIsLowOnBalanceIsRemindedAndOpensItsFigures() {
        OlderApp.login("zhangwei", "zw123456")
        next(MainUIActivity::class.java)
        // The newest showing dialog that contains the fare-content text.
        fun reminder() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && AppRun.findByText(it.window!!.decorView, app.getString(R.string.main_fare_content)) != null }
        assertTrue(AppRun.waitUntil { reminder() != null })
        button(reminder()!!.window!!.decorView, app.getString(R.string.main_fare_sure))!!.performClick()

        val detail = next(FareDetailActivity::class.java)
        val rows = detail.findViewById<ListView>(R.id.lv_fares)
        // car 201's SIM is low (6.5); car 202's (86.0) is not listed
        assertEquals(1, rows.adapter.count)
        val row = rows.adapter.getView(0, null, rows)
        assertEquals("861234500201", row.findViewById<TextView>(R.id.tv_machineNo).text.toString())
        assertEquals("13912340201", row.findViewById<TextView>(R.id.tv_phoneNum).text.toString())
        assertEquals("6.5", row.findViewById<TextView>(R.id.tv_fare).text.toString().trim())
    }

    @Test
    fun logoutFromTheMenuReturnsToLogin() {
        OlderApp.login("100000003", "123456")
        val main = next(MainUIActivity::class.java)
        markers(main)
        main.findViewById<View>(R.id.iv_title_menu).performClick()
        val menu = next(MenuActivity::class.java)
        menu.findViewById<View>(R.id.btn_logout).performClick()
        clickDialogButton(app.getString(R.string.menu_exist_sure))
        next(LoginActivity::class.java)
        // Confirming logout must start the login screen and leave the menu finishing.
        assertTrue(menu.isFinishing)
    }
}

/*
 * Drives the fence list screen against a stub server that is started for each test and finished
 * after it. The test logs in and taps the fourth fence row. It then builds the fence map screen
 * from the Intent that tap started and checks its name, radius and single marker. Finally it
 * finishes the map, long-presses the same row, confirms with the dialog's button and checks that
 * the list has shrunk to nine rows without that fence.
 */
package com.norrerix.tbituser.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.tbituser.OlderApp
import com.norrerix.tbituser.R
import com.norrerix.tbituser.base.MyApplication
import com.norrerix.tbituser.bean.EleFence
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EleFenceListActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = OlderApp.startServer()


    @After
    fun stop() = AppRun.finish(server)

    /**
     * Depth-first search for the first Button whose text equals text exactly, or null if there is
     * none; the return inside forEach leaves button itself as soon as a child matches.
     */
    private fun button(root: View, text: String): View? {
        if (root is Button && root.text.toString() == text) return root
        if (root is ViewGroup) (0 until root.childCount).forEach { i -> button(root.getChildAt(i), text)?.let { return it } }
        return null
    }

    @Test
    fun aTappedFenceOpensOnTheMapAndALongPressRemovesIt() {
        OlderApp.oldestLogin("100000003", "123456")
        val list = AppRun.start<EleFenceListActivity>(Intent(app, EleFenceListActivity::class.java))
        val rows = list.findViewById<ListView>(R.id.lv_content)
        // Row 3's fence is kept by reference, so the end of the test can check that this very
        // object has left the adapter.
        val fence = rows.adapter.getItem(3) as EleFence
        // A freshly built row view is passed, with position and id both 3.
        rows.performItemClick(rows.adapter.getView(3, null, rows), 3, 3)

        val map = AppRun.start<ElectronicFenceActivity>(AppRun.nextStartedIntent()!!)
        assertEquals(fence.fenceName, map.findViewById<TextView>(R.id.text_bottom_name).text.toString())
        assertEquals(fence.fenceRadius.toString(), map.findViewById<TextView>(R.id.text_bottom_radius).text.toString())
        // the fence's centre: the car's position
        val world = LatLngBounds.Builder().include(LatLng(-90.0, -180.0)).include(LatLng(90.0, 180.0)).build()
        // Bounds spanning every latitude and longitude catch every marker; single() fails if the
        // map shows none or more than one.
        val centre = map.findViewById<MapView>(R.id.map_view).map.getMarkersInBounds(world).single().position
        val car = MyApplication.getInstance().curCar.position
        assertEquals(car.lat, centre.latitude, 1e-9)
        assertEquals(car.lng, centre.longitude, 1e-9)

        map.finish()
        // The listener is called directly for row 3, the same row whose fence was captured above.
        rows.onItemLongClickListener.onItemLongClick(rows, rows.adapter.getView(3, null, rows), 3, 3)
        assertTrue(AppRun.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        button(ShadowDialog.getLatestDialog().window!!.decorView, "是")!!.performClick()
        // The wait's result is not asserted; the assertEquals below reports the actual count if
        // the removal never lands.
        AppRun.waitUntil { rows.adapter.count == 9 }
        assertEquals(9, rows.adapter.count)
        // Identity (===) checks that the captured object itself is gone, not just one with equal
        // fields.
        assertTrue((0 until 9).none { rows.adapter.getItem(it) === fence })
    }
}

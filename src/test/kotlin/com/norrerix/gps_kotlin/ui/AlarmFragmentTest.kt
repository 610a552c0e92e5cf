/*
 * Checks MainActivity's alarm badge and its alarms tab. The private badge field is read by
 * reflection. The test moves the server clock with setNow so that a second alarm becomes due, then
 * opens the tab, which clears the badge and lists both alarms, newest first.
 */
package com.norrerix.gps_kotlin.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.custom.badgeview.Badge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlarmFragmentTest {

    private val server = AppRun.startServer()

    @After
    fun stop() {
        AppRun.finish(server)
    }

    private fun badgeOf(main: MainActivity) =
        MainActivity::class.java.getDeclaredField("badge").apply { isAccessible = true }.get(main) as Badge

    @Test
    fun aNewAlarmFromTheServerCountsOnTheBadgeAndShowsFirstInTheAlarmsTab() {
        val main = MainTabs.loginToMain()
        val badge = badgeOf(main)
        // The car's alarm of 07:50 was pending at login; the one of 12:00 is reported when the clock reaches it.
        assertTrue(AppRun.waitUntil(20000) { badge.badgeNumber == 1 })
        // Moving the server clock past noon makes the second alarm due, so the badge count goes
        // from 1 to 2.
        server.setNow("2026-12-17 12:00:30")
        assertTrue(AppRun.waitUntil(20000) { badge.badgeNumber == 2 })

        main.findViewById<View>(R.id.radio_button_alarm).performClick()
        // Opening the tab resets the count to 0 at once, before the list has loaded.
        assertEquals(0, badge.badgeNumber)
        val rows = main.findViewById<RecyclerView>(R.id.recyclerView_alarms)
        assertTrue(AppRun.waitUntil { rows.childCount == 2 })
        val newest = rows.getChildAt(0)
        assertEquals("震动报警", newest.findViewById<TextView>(R.id.text_desc).text.toString())
        assertEquals("粤B·A1234", newest.findViewById<TextView>(R.id.text_carNO).text.toString())
        assertEquals("车辆被移动", rows.getChildAt(1).findViewById<TextView>(R.id.text_desc).text.toString())
    }
}

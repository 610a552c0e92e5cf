/*
 * Opens alarm statistics through the main, more and stat screens after pinning the server clock to
 * the present time and adding one alarm for car 101. The day view must list that alarm last, with
 * the exact time string. The week view must show one row per day with that day's alarm count,
 * computed here from the server's alarm records.
 */
package com.norrerix.gps_kotlin.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.utils.StatDateHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AlarmStatActivityTest {

    private val server = AppRun.startServer()

    @After
    fun stop() {
        AppRun.finish(server)
    }

    /** The server's clock stands at the phone's, and car 101 has just reported a shock alarm (1:5). */
    private val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("GMT+8") }.format(Date())

    private fun openAlarmStat(): AlarmStatActivity {
        // Setting and freezing the clock before login keeps the added alarm's time equal to now,
        // so the day list can be matched against it to the second.
        server.setNow(now)
        server.setClockFrozen(true)
        server.addAlarm(JsonObject().apply { addProperty("carId", 101); addProperty("acode", "1:5") })
        val main = MainTabs.loginToMain()
        val more = MainTabs.open<MoreActivity>(main, R.id.text_more)
        val stat = MainTabs.open<StatActivity>(more, R.id.text_stat)
        return MainTabs.open(stat, R.id.layout_alarm_stat)
    }

    @Test
    fun todaysAlarmStatisticsListTheAlarmWithItsTimeAndText() {
        val alarmStat = openAlarmStat()
        val rows = alarmStat.findViewById<RecyclerView>(R.id.rcv_alarm_stat)
        assertTrue(AppRun.waitUntil { rows.childCount > 0 })
        val last = rows.getChildAt(rows.childCount - 1)
        assertEquals(now, last.findViewById<TextView>(R.id.text_time).text.toString())
        assertEquals("震动报警", last.findViewById<TextView>(R.id.text_message).text.toString())
    }

    @Test
    fun theWeeksAlarmStatisticsCountTheDatasAlarmsPerDay() {
        val alarmStat = openAlarmStat()
        alarmStat.findViewById<View>(R.id.radio_button_week).performClick()

        // The week the app asks for, in the server's time; alarms of car 101 in it up to now, per day.
        val (from, to) = StatDateHelper.getWeekRange()
        // Counts car 101's records whose time string falls between the week's start and the
        // earlier of its end and now, grouped by the first ten characters (the date). Comparing
        // the strings works because the format runs from year down to second. For example, two
        // alarms on one day give that date the count "2".
        val expected = server.records("alarms").map { it.asJsonObject }
            .filter { it["carId"].asInt == 101 && it["time"].asString in from..minOf(to, now) }
            .groupingBy { it["time"].asString.take(10) }.eachCount()
            .mapValues { it.value.toString() }
        assertTrue(expected.isNotEmpty())

        val rows = alarmStat.findViewById<RecyclerView>(R.id.rcv_mileage_stat)
        assertTrue(AppRun.waitUntil { rows.childCount == expected.size })
        val shown = (0 until rows.childCount).map { rows.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.text_time).text.toString() to it.findViewById<TextView>(R.id.text_message).text.toString()
        }
        assertEquals(expected, shown)
    }
}

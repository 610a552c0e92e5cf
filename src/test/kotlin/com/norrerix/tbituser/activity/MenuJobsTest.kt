/*
 * Each test logs in as the person with car 101, walks from the main map into the menu and then to
 * one screen, taking each started activity with next(). Results are checked on screen and in the
 * stub server's records. These cover per-day alarm counts for the week, a notice's read count, a
 * recharge order and the SMS permission flag. They also cover an upgrade package fetched with the
 * server acting as the HTTP proxy. stop() clears the proxy properties before finishing the server,
 * because system properties outlive the test in the same JVM.
 */
package com.norrerix.tbituser.activity

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonObject
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.tbituser.OlderApp
import com.norrerix.tbituser.OlderApp.next
import com.norrerix.tbituser.R
import com.norrerix.tbituser.Utils.DateUtils
import com.norrerix.tbituser.service.DownloadApkService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.zip.ZipFile

/**
 * The older Java version's jobs reached from its menu (statistics, messages, about, balance),
 * each screen started by the Intent its caller sends, logged in as the person with car 101.
 */
@RunWith(RobolectricTestRunner::class)
class MenuJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = OlderApp.startServer()


    @After
    fun stop() {
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        AppRun.finish(server)
    }

    /** Logs in as the person with car 101 and opens the menu from the map. */
    private fun menu(): MenuActivity {
        OlderApp.login("100000003", "123456")
        val main = next(MainUIActivity::class.java)
        main.findViewById<View>(R.id.iv_title_menu).performClick()
        return next(MenuActivity::class.java)
    }

    /**
     * Taps the view with id on from and returns the activity of type that this tap started.
     */
    private fun <T : Activity> open(from: Activity, id: Int, type: Class<T>): T {
        from.findViewById<View>(id).performClick()
        return next(type)
    }

    /**
     * Builds a fresh row view for every adapter position, including rows that are not on screen.
     */
    private fun rows(list: ListView): List<View> = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }

    private fun clickDialogButton(text: String) {
        // Null while no dialog is showing or its tree has no view with this text, so the wait
        // below retries until both hold.
        fun button() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { AppRun.findByText(it.window!!.decorView, text) }
        assertTrue(AppRun.waitUntil { button() != null })
        button()!!.performClick()
    }

    @Test
    fun theWeeksAlarmStatisticsCountTheDatasAlarmsPerDay() {
        // The server's clock stands at the phone's, and car 101 has just reported a shock alarm.
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("GMT+8") }.format(Date())
        // The server's time is set to the phone's and then frozen, so the alarm added next falls
        // inside this week, up to now.
        server.setNow(now)
        server.setClockFrozen(true)
        server.addAlarm(JsonObject().apply { addProperty("carId", 101); addProperty("acode", "1:5") })
        val tongJi = open(menu(), R.id.ll_tongji_info, TongJiActivity::class.java)
        val alarms = open(tongJi, R.id.ll_tongji_alarm, AlarmTJInfoActivity::class.java)
        val list = alarms.findViewById<ListView>(R.id.lv_alarm_display)
        // today's alarms, which the screen opens on, have come
        assertTrue(AppRun.waitUntil { list.adapter != null })
        // The week button is tapped only after today's list has arrived, so today's reply cannot
        // be read as the week's.
        alarms.findViewById<View>(R.id.btn_week).performClick()

        // The week the screen asks for (Monday to Sunday), the data's alarms of car 101 in it up to now, per day of the month.
        val from = (if (DateUtils.getMondayPlus() == 1) DateUtils.getPreviousWeekday() else DateUtils.getMondayOFWeek("yyyy-MM-dd")) + " 00:00:00"
        val to = DateUtils.getCurrentWeekday() + " 23:59:59"
        // An alarm is kept if its time text lies between from and the earlier of to and now; text
        // comparison works because all of these use the yyyy-MM-dd HH:mm:ss form. Alarms are
        // grouped by the day of month: characters 8 and 9 with a leading zero dropped, so
        // "2026-12-05 ..." gives "5". That day is passed through getTimeStr with 4, and each count
        // is turned into text to match the row.
        val expected = server.records("alarms").map { it.asJsonObject }
                .filter { it["carId"].asInt == 101 && it["time"].asString in from..minOf(to, now) }
                .groupingBy { DateUtils.getTimeStr(it["time"].asString.substring(8, 10).trimStart('0'), 4) }.eachCount().mapValues { it.value.toString() }
        // Guards against a vacuous pass: at least one alarm must fall in the window.
        assertTrue(expected.isNotEmpty())

        assertTrue(AppRun.waitUntil { list.adapter?.count == expected.size })
        // Maps each row's tv_time text to its tv_mileage text, which this screen uses for the
        // count.
        val shown = rows(list).associate {
            it.findViewById<TextView>(R.id.tv_time).text.toString() to it.findViewById<TextView>(R.id.tv_mileage).text.toString()
        }
        assertEquals(expected, shown)
    }

    @Test
    fun aNoticeOpensInTheWebScreenAndItsReadCountGoesUpOnTheServer() {
        // Reads the server's records on each call, so it sees the count change after the tap.
        fun readCount() = server.records("activities").map { it.asJsonObject }.first { it["systemNoticeId"].asInt == 902 }["ReadCount"].asInt
        val before = readCount()
        val msgCenter = open(menu(), R.id.ll_msg_center, MsgCenterActivity::class.java)
        val notices = open(msgCenter, R.id.sv_activities, ActivitiesActivity::class.java)
        val list = notices.findViewById<ListView>(R.id.lv_activities)
        assertTrue(AppRun.waitUntil { list.adapter?.count == 2 })
        // The row is found by its title rather than by position, so the order of the two notices
        // does not matter.
        val row = rows(list).indexOfFirst { it.findViewById<TextView>(R.id.tv_content_title).text == "新版App上线" }
        // Before opening, the row shows the read-count label followed by the server's count.
        assertEquals("${app.getString(R.string.activities_adapter_readCount)}$before", rows(list)[row].findViewById<TextView>(R.id.tv_read_num).text.toString())
        list.performItemClick(list.adapter.getView(row, null, list), row, row.toLong())

        val web = next(Web_Activity::class.java)
        // The WebView's last loaded URL is read through Robolectric's shadow.
        assertEquals("https://www.example.com/activity/902", shadowOf(web.findViewById<android.webkit.WebView>(R.id.wv_webPage_web)).lastLoadedUrl)
        // The server's count must rise by exactly one after the notice is opened.
        assertTrue(AppRun.waitUntil { readCount() == before + 1 })
    }

    @Test
    fun aNewerVersionOnTheServerIsOfferedAndDownloadedToTheInstaller() {
        // the phone's storage card, where the package is saved
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val about = open(menu(), R.id.ll_about_app, AboutAppActivity::class.java)
        // Pointing the JVM's HTTP proxy at the stub server's port sends the download's HTTP
        // requests to it.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port().toString())
        about.findViewById<View>(R.id.sv_app_upgrate).performClick()
        clickDialogButton(app.getString(R.string.about_version_lksj))

        // Drains the started services until the DownloadApkService one; first() throws if it was
        // never started.
        val download = generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className == DownloadApkService::class.java.name }
        // Robolectric does not run a requested service by itself, so it is built and started here
        // with no flags and start id 1.
        Robolectric.buildService(DownloadApkService::class.java, download).create().startCommand(0, 1)
        // Allows up to 30 seconds for the installer Intent that follows the download.
        val install = AppRun.nextStartedIntent(30000)!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The saved file is opened as a zip, and its version.txt entry must read 70109.
        ZipFile(File(install.data!!.path!!)).use { assertEquals("70109", it.getInputStream(it.getEntry("version.txt")).reader().readText()) }
    }

    @Test
    fun aRechargeCreatesAnOrderThatStaysUnpaid() {
        // The balance screen is reached through the menu's fare row and then the function screen's
        // account row.
        val function = open(menu(), R.id.ll_query_fare, FunctionActivity::class.java)
        val records = open(function, R.id.rl_account, OrderRecordActivity::class.java)
        records.findViewById<View>(R.id.text_recharge).performClick()
        assertTrue(AppRun.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        dialog.findViewById<EditText>(R.id.et_money).setText("50")
        dialog.findViewById<EditText>(R.id.et_remark).setText("SIM")
        dialog.findViewById<Button>(R.id.btn_ok).performClick()

        // The pay-failed toast is expected even though the order itself is created.
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.orderRecord_pay_failed) })
        // single() requires exactly one recharge record; status 0 is the unpaid state this test
        // checks.
        val order = server.records("recharges").single().asJsonObject
        assertEquals(50.0, order["money"].asDouble, 0.001)
        assertEquals(0, order["status"].asInt)
    }

    @Test
    fun switchingTheSmsPermissionOffChangesItOnTheServer() {
        // Car 101's type-3 permission flag on the server; first() throws if that record is absent.
        fun sms() = server.records("permissions").map { it.asJsonObject }.first { it["carId"].asInt == 101 && it["permissionType"].asInt == 3 }["isOpen"].asBoolean
        assertTrue(sms())
        val function = open(menu(), R.id.ll_query_fare, FunctionActivity::class.java)
        val icon = function.findViewById<ImageView>(R.id.iv_function_sns)
        // Compares the resource the icon's drawable was created from, read through its shadow.
        fun iconIs(res: Int) = shadowOf(icon.drawable).createdFromResId == res
        // The icon must first show the on state, matching the server's open flag, before it is
        // tapped.
        assertTrue(AppRun.waitUntil { iconIs(R.drawable.switch_on_normal) })
        icon.performClick()

        // Both the server's flag and the icon's drawable must change.
        assertTrue(AppRun.waitUntil { !sms() })
        assertTrue(AppRun.waitUntil { iconIs(R.drawable.switching_off) })
    }
}

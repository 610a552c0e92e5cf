/*
 * Drives remote-control features end to end, through screens opened one by one from each captured
 * Intent, and checks both the toast the app shows and what the server recorded. A person login
 * reaches the main screen, while a team login goes through the car tree first. From the main
 * screen, the More screen leads to remote control. Commands, parameter queries and offline
 * instructions are checked against the server's stored commands and records. The Bluetooth tests
 * register machines with TbitBle and switch on BLE, the adapter and GPS in the shadows before
 * opening the screen. Tear-down clears those machines and finishes the server.
 */
package com.norrerix.gps_kotlin.ui

import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.ui.dialog.EditTextDialog
import com.norrerix.gps_kotlin.ui.dialog.OfflineCommandDialogFragment
import com.norrerix.gps_kotlin.ui.dialog.TextDialogFragment
import com.norrerix.tbitblesdk.Bike.TbitBle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RemoteCtrlActivityTest {

    /**
     * The application is used for resources and for the system shadows the Bluetooth tests change.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val server = AppRun.startServer()

    @After
    fun stop() {
        // Machines put into TbitBle are cleared here so that one test's devices do not appear in
        // the next test's scans.
        TbitBle.clearDevices()
        AppRun.finish(server)
    }

    /** Logs in; the person 100000003 has car 101, a K5 tracker. */
    private fun mainScreen(): MainActivity = AppRun.start(loginIntent("100000003", "123456"))

    /**
     * The login screen starts the next screen on success. `!!` fails the test when nothing was
     * started.
     */
    private fun loginIntent(name: String, password: String): Intent {
        AppRun.login(name, password)
        return AppRun.nextStartedIntent()!!
    }

    /**
     * Idling the main looper after the click runs work the click posted before the caller's next
     * step.
     */
    private fun click(activity: android.app.Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each hop clicks a row and then builds the screen from the Intent that click started: main,
     * then More, then remote control.
     */
    private fun remoteCtrl(main: MainActivity): RemoteCtrlActivity {
        click(main, R.id.text_more)
        val more = AppRun.start<MoreActivity>(AppRun.nextStartedIntent()!!)
        click(more, R.id.text_remote_ctrl)
        return AppRun.start(AppRun.nextStartedIntent()!!)
    }

    /**
     * Returns waitUntil's result, true once the latest toast has exactly this text, so each caller
     * can assert on it.
     */
    private fun toastShows(text: String) = AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun armFromTheMapTabAsksK5ThenSendsAndShowsTheServersReply() {
        val main = mainScreen()
        click(main, R.id.text_fortification)
        // Arming from the map tab first asks for confirmation in an AlertDialog, which the
        // positive button accepts.
        assertTrue(AppRun.waitUntil { ShadowDialog.getLatestDialog() is AlertDialog })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(toastShows("粤B·A1234: arm sent"))
        // single() also asserts that exactly one command reached the server.
        val sent = server.commands().single()
        // The four fields are compared as one list, so a mismatch shows all of them at once.
        assertEquals(listOf(101, 2, "0", "1"), listOf(sent["carId"].asInt, sent["commandType"].asInt, sent["commandName"].asString, sent["commandValue"].asString))
    }

    @Test
    fun armFromRemoteControlSendsTheCommandAndShowsTheServersReply() {
        val ctrl = remoteCtrl(mainScreen())
        click(ctrl, R.id.cl_set_alarm)
        assertTrue(toastShows("粤B·A1234: arm sent"))
        assertEquals("arm", server.commands().single()["label"].asString)
    }

    @Test
    fun aQueryFromTheParameterListReachesTheServerWithTheChosenName() {
        val ctrl = remoteCtrl(mainScreen())
        click(ctrl, R.id.cl_query_param)
        val query = AppRun.start<QueryParamActivity>(AppRun.nextStartedIntent()!!)
        // Index 1 is the second entry of the parameter-name array. The same text both finds the
        // row and is expected as the command name.
        val name = app.resources.getStringArray(R.array.query_param_name)[1]
        AppRun.clickRow(query.findViewById(R.id.rcl_query_param), name)

        assertTrue(toastShows("粤B·A1234: query $name sent"))
        val sent = server.commands().single()
        // Queries go out with commandType 0, while the arm command above used 2.
        assertEquals(listOf(0, name), listOf(sent["commandType"].asInt, sent["commandName"].asString))
    }

    @Test
    fun anOfflineInstructionIsAddedListedModifiedAndDeleted() {
        val ctrl = remoteCtrl(mainScreen())
        click(ctrl, R.id.cl_offline_instructions)
        val commands = AppRun.start<OfflineCommandctivity>(AppRun.nextStartedIntent()!!)
        // The K5 command section appears only after the screen has loaded the car's data, so the
        // test waits for it.
        assertTrue(AppRun.waitUntil { commands.findViewById<View>(R.id.ll_command_k5).visibility == View.VISIBLE })
        click(commands, R.id.tv_ksmode)
        // The value sheet is looked up by the tag it is shown under. A cast failure or null here
        // means no sheet opened.
        val sheet = commands.supportFragmentManager.findFragmentByTag("OfflineCommandDialogTag") as OfflineCommandDialogFragment
        sheet.view!!.findViewById<EditText>(R.id.edit_value).setText("2")
        sheet.view!!.findViewById<View>(R.id.text_confirm).performClick()
        assertTrue(toastShows(app.getString(R.string.instruction_add_success)))
        // The newest offline-instruction record must carry the value typed into the sheet.
        assertEquals("2", server.records("offlineInstructions").last().asJsonObject["paramValue"].asString)

        click(commands, R.id.tv_record)
        val records = AppRun.start<OfflineRecordActivity>(AppRun.nextStartedIntent()!!)
        val list = records.findViewById<RecyclerView>(R.id.rcl_record)
        // Clicking the KSMODE row of the record list opens the same sheet, this time for editing.
        AppRun.clickRow(list, "KSMODE")
        val edit = records.supportFragmentManager.findFragmentByTag("OfflineCommandDialogTag") as OfflineCommandDialogFragment
        edit.view!!.findViewById<EditText>(R.id.edit_value).setText("3")
        edit.view!!.findViewById<View>(R.id.text_confirm).performClick()
        assertTrue(toastShows(app.getString(R.string.instruction_edit_succeed)))
        // The edit is found by value anywhere in the records, not by position.
        assertTrue(AppRun.waitUntil { server.records("offlineInstructions").any { it.asJsonObject["paramValue"].asString == "3" } })

        // Waits until some row shows the edited value, so the long click below hits the refreshed
        // list. The result is not asserted.
        AppRun.waitUntil { (0 until list.childCount).any { AppRun.findByText(list.getChildAt(it), "3") != null } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { AppRun.findByText(it, "KSMODE") != null }.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The idle above lets the confirmation fragment attach before single() looks for it.
        val confirm = records.supportFragmentManager.fragments.filterIsInstance<TextDialogFragment>().single()
        confirm.view!!.findViewById<View>(R.id.text_confirm).performClick()
        assertTrue(toastShows(app.getString(R.string.instruction_delete_succeed)))
        // Checked straight after the toast: no record named KSMODE may remain.
        assertTrue(server.records("offlineInstructions").none { it.asJsonObject["paramName"].asString == "KSMODE" })
    }

    /** Logs in as the team and opens remote control for the one car ticked after opening the given rows of its tree. */
    private fun remoteCtrlOfTeamCar(vararg rows: String): RemoteCtrlActivity {
        // A team login lands on the car tree. Each row name, clicked in order, opens a group or
        // ticks a car.
        val list = AppRun.start<ListActivity>(loginIntent("fleet01", "fleet888"))
        rows.forEach { AppRun.clickRow(list.findViewById(R.id.recyclerView_team_car), it) }
        // Confirming the ticked car starts the main screen, which then leads to remote control as
        // for a person.
        list.findViewById<View>(R.id.iv_confirm).performClick()
        return remoteCtrl(AppRun.start(AppRun.nextStartedIntent()!!))
    }

    @Test
    fun aCommandToAnOfflineCarShowsTheServersReason() {
        // The team, its subgroup and then the car are clicked, in that order.
        val ctrl = remoteCtrlOfTeamCar("南山车队", "南山夜班", "粤B·F3001")
        click(ctrl, R.id.cl_set_alarm)
        // The server's refusal reason reaches the user in the toast, after the car's plate.
        assertTrue(toastShows("粤B·F3001: device offline, command not sent"))
    }

    /** Logs in as the team, ticks its one WA-100B car (305) and opens remote control for it with BLE and location on. */
    private fun remoteCtrlOfTheBleCar(): RemoteCtrlActivity {
        // BLE support, an enabled adapter and an enabled GPS provider are all set in the shadows
        // before the screen opens.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val ctrl = remoteCtrlOfTeamCar("粤B·F0001")
        // The test waits until the find-machine entry is visible before handing back the screen.
        assertTrue(AppRun.waitUntil { ctrl.findViewById<View>(R.id.cl_bluetooth_find_machine).visibility == View.VISIBLE })
        return ctrl
    }

    @Test
    fun findMachineListsAMachineNumberTheBleStandInReports() {
        // The machine must be registered before the screen scans for it.
        TbitBle.putDevice("861234500305", "5A6F88232EFF82E0", -79)
        // A found machine plays the "didi" sound; Robolectric's player plays only clips it is told of.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val ctrl = remoteCtrlOfTheBleCar()
        click(ctrl, R.id.cl_bluetooth_find_machine)
        val find = AppRun.start<FindMachineActivity>(AppRun.nextStartedIntent()!!)
        // The add action opens an EditTextDialog for the machine number.
        shadowOf(find).clickMenuItem(R.id.action_add)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = find.supportFragmentManager.fragments.filterIsInstance<EditTextDialog>().single()
        dialog.view!!.findViewById<EditText>(R.id.edit_dialog_fragment).setText("861234500305")
        dialog.view!!.findViewById<View>(R.id.text_dialog_positive).performClick()

        val rows = find.findViewById<RecyclerView>(R.id.rcv_find_machine)
        assertTrue(AppRun.waitUntil {
            // Each poll advances the main looper by one second, so delayed scan work runs between
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            rows.childCount == 1
        })
        assertNotNull(AppRun.findByText(rows.getChildAt(0), "861234500305"))
        // String.format uses the default locale and turns 10.0 into "10.00 m" wherever the decimal
        // separator is a point.
        assertNotNull(AppRun.findByText(rows.getChildAt(0), String.format("%.2f m", 10.0)))
    }

    @Test
    fun aMachineThatLeavesRangeDropsOffTheFoundListWhileALowerNumberedOneStays() {
        TbitBle.putDevice("861234500305", "5A6F88232EFF82E0", -79)
        // Both machines are registered, with different keys and different third values.
        TbitBle.putDevice("861234500999", "0000000000000000", -70)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val ctrl = remoteCtrlOfTheBleCar()
        click(ctrl, R.id.cl_bluetooth_find_machine)
        val find = AppRun.start<FindMachineActivity>(AppRun.nextStartedIntent()!!)
        // Each number is added through its own dialog. The idle after each confirm lets the dialog
        // go before the next one is looked up.
        for (machineNO in listOf("861234500305", "861234500999")) {
            shadowOf(find).clickMenuItem(R.id.action_add)
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = find.supportFragmentManager.fragments.filterIsInstance<EditTextDialog>().single()
            dialog.view!!.findViewById<EditText>(R.id.edit_dialog_fragment).setText(machineNO)
            dialog.view!!.findViewById<View>(R.id.text_dialog_positive).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val rows = find.findViewById<RecyclerView>(R.id.rcv_find_machine)
        // Both machines must be listed before one of them is taken out of range.
        assertTrue(AppRun.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); rows.adapter!!.itemCount == 2 })

        // Clearing and then re-putting only the first machine leaves the second unreported by
        // later scans.
        TbitBle.clearDevices()
        TbitBle.putDevice("861234500305", "5A6F88232EFF82E0", -79)
        // Eight seconds of looper time pass without polling. The vanished machine must be gone
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        assertEquals(1, rows.adapter!!.itemCount)
        assertNotNull(AppRun.findByText(rows.getChildAt(0), "861234500305"))
    }

    @Test
    fun bleLockAlarmConnectsWithTheServersKeyAndFailsWithAnother() {
        // The machine is registered with the key this test expects the lock to work with.
        TbitBle.putDevice("861234500305", "5A6F88232EFF82E0", -60)
        val ctrl = remoteCtrlOfTheBleCar()
        click(ctrl, R.id.cl_bluetooth_lock_alarm)
        val lock = app.getString(R.string.bluetooth_lock_alarm)
        // The success text embeds the lock action's name through the string's format argument.
        assertTrue(toastShows(app.getString(R.string.instruction_op_success, lock)))
        // TbitBle records that the machine was defended, not only that a toast appeared.
        assertTrue(TbitBle.isDefended("861234500305"))

        // The same machine number is registered again with a different key.
        TbitBle.putDevice("861234500305", "0000000000000000", -60)
        click(ctrl, R.id.cl_bluetooth_lock_alarm)
        // The second attempt must fail, and the failure text carries the illegal-key reason.
        assertTrue(toastShows(app.getString(R.string.instruction_failed_with_reason, lock, app.getString(R.string.illegal_key))))
    }
}

/*
 * Checks remote control against the stub server. remoteControl() logs in, confirms the login
 * started the main map, starts the menu directly and taps its remote-control row. view() waits for
 * a view to appear before returning it. The tests send commands, set a parameter, and queue, edit
 * and delete an offline instruction. After each step they check toasts and the server's commands()
 * or offlineInstructions records.
 */
package com.norrerix.tbituser.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import com.google.gson.JsonObject
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.tbituser.OlderApp
import com.norrerix.tbituser.OlderApp.next
import com.norrerix.tbituser.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The older Java version's remote control, reached from its menu after a person's login:
 * commands, parameters and offline instructions.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteControlTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = OlderApp.startServer()


    @After
    fun stop() = AppRun.finish(server)

    /** Logs in, opens the menu as the main map does, and taps its remote control row. */
    private fun remoteControl(name: String, password: String): RemoteControlActivity {
        OlderApp.login(name, password)
        // Only the started Intent's class is checked; the main map is never built, and the menu is
        // started by hand instead.
        assertEquals(MainUIActivity::class.java.name, AppRun.nextStartedIntent()!!.component!!.className)
        val menu = AppRun.start<MenuActivity>(Intent(app, MenuActivity::class.java))
        AppRun.waitUntil { menu.findViewById<View>(R.id.ll_params_set) != null }
        menu.findViewById<View>(R.id.ll_params_set).performClick()
        return next(RemoteControlActivity::class.java)
    }

    /**
     * The generic return lets each caller pick the view type; the wait's result is not checked.
     */
    private fun <T : View> view(activity: Activity, id: Int): T {
        AppRun.waitUntil { activity.findViewById<View>(id) != null }
        return activity.findViewById(id)
    }

    /**
     * True once a toast with exactly this text has been shown at any point, not only as the latest
     * one.
     */
    private fun toastShows(text: String) = AppRun.waitUntil { ShadowToast.showedToast(text) }

    /**
     * Fails unless a dialog is showing, then returns the latest one.
     */
    private fun dialog(): android.app.Dialog {
        assertTrue(AppRun.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Depth-first search for a Button with exactly this text; returns null when none matches.
     */
    private fun button(root: View, text: String): View? {
        if (root is Button && root.text.toString() == text) return root
        if (root is ViewGroup) (0 until root.childCount).forEach { i -> button(root.getChildAt(i), text)?.let { return it } }
        return null
    }

    /**
     * Reads the server's records on every call; these records use the field carID, unlike carId in
     * commands.
     */
    private fun instructions(carId: Int): List<JsonObject> =
            server.records("offlineInstructions").map { it.asJsonObject }.filter { it["carID"].asInt == carId }

    @Test
    fun aCommandFromRemoteControlReachesTheServerForTheCurrentCarAndTheReplyShows() {
        val remote = remoteControl("100000003", "123456")
        view<View>(remote, R.id.ll_dy_remote).performClick()
        assertTrue(toastShows(app.getString(R.string.teamOption_DYSucc)))
        // single() also proves that the tap recorded exactly one command.
        val command = server.commands().single()
        assertEquals(101, command["carId"].asInt)
        assertEquals("cut oil/power", command["label"].asString)

        // while the car was offline, the server's reason shows
        server.setNow("2026-12-17 02:30:00")
        remote.findViewById<View>(R.id.ll_posLoc).performClick()
        assertTrue(toastShows("粤B·A1234: device offline, command not sent"))
    }

    @Test
    fun aParameterWithoutValueIsRefusedAndAFilledOneReachesTheServer() {
        val remote = remoteControl("100000003", "123456")
        view<View>(remote, R.id.ll_setParams).performClick()
        val list = next(SetParamListActivity::class.java)
        // sv_more leads to the screen where a parameter name is typed freely.
        view<View>(list, R.id.sv_more).performClick()
        val set = next(SetParamsActivity::class.java)
        view<EditText>(set, R.id.act_teamSetParams).setText("SPEED")
        set.findViewById<View>(R.id.btn_paramsSend).performClick()
        // With a name but no value, the not-null toast shows and the screen stays open.
        assertTrue(toastShows(app.getString(R.string.teamSetParam_paramNotNull)))
        assertFalse(set.isFinishing)

        set.findViewById<EditText>(R.id.et_teamSetParam).setText("120")
        set.findViewById<View>(R.id.btn_paramsSend).performClick()
        assertTrue(toastShows(app.getString(R.string.teamSetParam_SZCSSucc)))
        val command = server.commands().single()
        assertEquals(101, command["carId"].asInt)
        // The server records the command as "set" followed by the name, "=" and the value.
        assertEquals("set SPEED=120", command["label"].asString)
    }

    @Test
    fun anOfflineInstructionIsQueuedListedEditedAndDeleted() {
        // This person's car 201 is the one the instruction checks filter on.
        val remote = remoteControl("zhangwei", "zw123456")
        view<View>(remote, R.id.ll_offline_instructions).performClick()
        val offline = next(OfflineInstructionsActivity::class.java)
        view<View>(offline, R.id.text_vib).performClick()
        var dialog = dialog()
        // Selecting the spinner's second entry enables the value field; the wait lets that happen
        // before typing.
        dialog.findViewById<Spinner>(R.id.spinner_type).setSelection(1)
        AppRun.waitUntil { dialog.findViewById<EditText>(R.id.et_paramValue).isEnabled }
        dialog.findViewById<EditText>(R.id.et_paramValue).setText("1")
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        assertTrue(AppRun.waitUntil { instructions(201).isNotEmpty() })
        val queued = instructions(201).single()
        assertEquals("VIB", queued["paramName"].asString)
        // The text_vib entry fills in the name VIB, and spinner position 1 is stored as paramType
        // 2.
        assertEquals(2, queued["paramType"].asInt)

        offline.findViewById<View>(R.id.text_record).performClick()
        val record = next(InstructionRecordActivity::class.java)
        val rows = view<ListView>(record, R.id.lv_record)
        assertTrue(AppRun.waitUntil { rows.adapter.count == 1 })
        // The record row shows name and value as "VIB = 1".
        assertTrue(AppRun.findByText(rows.adapter.getView(0, null, rows), "VIB = 1") != null)

        rows.performItemClick(rows.adapter.getView(0, null, rows), 0, 0)
        dialog = dialog()
        // When editing, the name is fixed: its field is disabled.
        assertFalse(dialog.findViewById<EditText>(R.id.et_paramName).isEnabled)
        dialog.findViewById<EditText>(R.id.et_paramValue).setText("0")
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        assertTrue(toastShows(app.getString(R.string.instruction_edit_succeed)))
        assertTrue(AppRun.waitUntil { instructions(201).single()["paramValue"].asString == "0" })
        // The edit changes only the value; the type stays 2.
        assertEquals(2, instructions(201).single()["paramType"].asInt)
        assertTrue(AppRun.waitUntil { AppRun.findByText(rows.adapter.getView(0, null, rows), "VIB = 0") != null })

        rows.onItemLongClickListener.onItemLongClick(rows, rows.adapter.getView(0, null, rows), 0, 0)
        // Confirming the delete dialog removes the server record by the time the success toast
        // shows, since no wait precedes the check below.
        button(dialog().window!!.decorView, app.getString(R.string.instruction_ok))!!.performClick()
        assertTrue(toastShows(app.getString(R.string.instruction_delete_succeed)))
        assertTrue(instructions(201).isEmpty())
        assertTrue(AppRun.waitUntil { rows.adapter.count == 0 })
    }
}

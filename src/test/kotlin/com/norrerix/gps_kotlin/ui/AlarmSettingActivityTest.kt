/*
 * Logs in as the one-car account, opens alarm settings from the me tab and turns off the SMS alarm
 * switch. It then checks the permission record the server keeps, and checks that the platform
 * alarm switch is still on.
 */
package com.norrerix.gps_kotlin.ui

import android.view.View
import android.widget.Switch
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.gps_kotlin.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlarmSettingActivityTest {

    private val server = AppRun.startServer()

    @After
    fun stop() {
        AppRun.finish(server)
    }

    /**
     * Finds the one permission record for this account, car 101 and type 3, and returns its isOpen
     * flag. single throws if there is no such record or more than one.
     */
    private fun smsAlarmOnServer() = server.records("permissions").map { it.asJsonObject }
        .single { it["account"].asString == "100000003" && it["carId"].asInt == 101 && it["permissionType"].asInt == 3 }["isOpen"].asBoolean

    @Test
    fun switchingTheSmsAlarmOffChangesItOnTheServer() {
        val main = MainTabs.loginToMain()
        main.findViewById<View>(R.id.radio_button_me).performClick()
        val settings = MainTabs.open<AlarmSettingActivity>(main, R.id.layout_alarm_setting)
        val sms = settings.findViewById<Switch>(R.id.switch_sms_alarm)
        assertTrue(AppRun.waitUntil { sms.isChecked })

        settings.findViewById<View>(R.id.layout_sms_alarm).performClick()
        assertTrue(AppRun.waitUntil { !sms.isChecked })
        assertFalse(smsAlarmOnServer())
        assertTrue(settings.findViewById<Switch>(R.id.switch_platform_alarm).isChecked)
    }
}

/*
 * Lists the remote parameter settings and opens a confirmation dialog for whichever row is tapped.
 * Five of the rows each give the single shared on/off dialog its own title, explanatory message
 * and command name, then show it. The "more" row opens another screen instead. Because the dialog
 * instance is reused, it always carries the settings of the row tapped last.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.ui.dialog.OnOffCommandDialogFragment
import com.norrerix.gps_kotlin.ui.dialog.RemoteCommandDialogFragment

import kotlinx.android.synthetic.main.activity_set_param.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

class SetParamctivity : BaseActivity() {

    /**
     * Shared by all five handlers, so each click overwrites the title, message and command left by
     * the previous one.
     */
    private val onOffCommandDialog = OnOffCommandDialogFragment()
    private val remoteCommandDialog = RemoteCommandDialogFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_param)
        initView()
    }

    private fun initView() {
        toolbar_title.text = getString(R.string.remote_set_paras)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener { finish() }
        // Each row maps to exactly one handler. Only the last row leaves this screen; the others
        // go through the shared dialog.
        tv_sleep.onClick { onSleepClick() }
        tv_power_alarm.onClick { onPowerAlarmClick() }
        tv_move_alarm_app.onClick { onMoveAlarmAppClick() }
        tv_move_alarm_sms.onClick { onMoveAlarmSmsClick() }
        tv_move_alarm_call.onClick { onMoveAlarmCallClick() }
        tv_more.onClick { onMoreClick() }
    }

    private fun onSleepClick() {
        onOffCommandDialog.title = getString(R.string.set_param_sleep)
        onOffCommandDialog.message = getString(R.string.sleep_info)
        // Only the command name tells the rows apart for the dialog: SLEEP, POF, VIBS, VIB or
        // VIBCALL, passed on exactly as written.
        onOffCommandDialog.commandName = "SLEEP"
        // A fragment that is already added to a manager cannot be shown again, so a second tap
        // while the dialog is up skips show. The fields set just above are still replaced.
        if(!onOffCommandDialog.isAdded && !onOffCommandDialog.isResumed){
            onOffCommandDialog.show(supportFragmentManager, null)
        }
    }

    private fun onPowerAlarmClick() {
        onOffCommandDialog.title = getString(R.string.set_param_pof_alarm)
        onOffCommandDialog.message = getString(R.string.pof_info)
        onOffCommandDialog.commandName = "POF"
        if(!onOffCommandDialog.isAdded && !onOffCommandDialog.isResumed){
            onOffCommandDialog.show(supportFragmentManager, null)
        }
    }

    private fun onMoveAlarmAppClick() {
        onOffCommandDialog.title = getString(R.string.set_param_vib_alarm_app)
        onOffCommandDialog.message = getString(R.string.vib_alarm_app_info)
        onOffCommandDialog.commandName = "VIBS"
        if(!onOffCommandDialog.isAdded && !onOffCommandDialog.isResumed){
            onOffCommandDialog.show(supportFragmentManager, null)
        }
    }

    private fun onMoveAlarmSmsClick() {
        onOffCommandDialog.title = getString(R.string.set_param_vib_alarm_sms)
        onOffCommandDialog.message = getString(R.string.vib_alarm_sms_info)
        onOffCommandDialog.commandName = "VIB"
        if(!onOffCommandDialog.isAdded && !onOffCommandDialog.isResumed){
            onOffCommandDialog.show(supportFragmentManager, null)
        }
    }

    private fun onMoveAlarmCallClick() {
        onOffCommandDialog.title = getString(R.string.set_param_vib_alarm_call)
        onOffCommandDialog.message = getString(R.string.vib_alarm_call_info)
        onOffCommandDialog.commandName = "VIBCALL"
        if(!onOffCommandDialog.isAdded && !onOffCommandDialog.isResumed){
            onOffCommandDialog.show(supportFragmentManager, null)
        }
    }

    private fun onMoreClick() {
        // Started without extras, and this screen stays on the back stack beneath it.
        startActivity<SetParamMoreActivity>()
    }
}

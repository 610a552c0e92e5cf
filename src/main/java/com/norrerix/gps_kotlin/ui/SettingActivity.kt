/*
 * Shows a settings screen whose rows toggle switches and whose refresh-rate row opens a picker
 * dialog. loadConfig fills the switches and rate label from SpUtil preferences while the view is
 * built. A picked rate is saved at once, but switch states are written only in onBackPressed,
 * which then emits "settings_update" through Apollo. The toolbar's navigation button also calls
 * onBackPressed, so both ways back save the switches.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import com.lorsalix.apollo.core.Apollo
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.listener.OnItemClickListener
import com.norrerix.gps_kotlin.ui.dialog.RateDialogFragment
import com.norrerix.gps_kotlin.utils.SpUtil
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class SettingActivity : BaseActivity() {


    /**
     * Each pair maps a shown label to the seconds stored under "refresh_rate"; dialog positions
     * index this array directly, so its order must match the dialog's list.
     */
    private val rates: Array<Pair<String, Int>> = arrayOf("10s" to 10, "15s" to 15, "20s" to 20, "25s" to 25, "30s" to 30)

    /**
     * Built on first tap and reused afterwards; the click listener is set again before each show.
     */
    private val rateDialog: RateDialogFragment by lazy {
        RateDialogFragment.newInstance(rates.map { it.first }.toTypedArray())
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        toolbar_title.text = getString(R.string.setting)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        initView()
    }

    private fun initView() {
        // Tapping anywhere on a row flips its switch; nothing is stored until back is pressed.
        layout_screen.onClick { switch_screen.isChecked = !switch_screen.isChecked }
        layout_location.onClick { switch_location.isChecked = !switch_location.isChecked }
        layout_monitor.onClick { switch_monitor.isChecked = !switch_monitor.isChecked }
        layout_gps_only.onClick { switch_gps_only.isChecked = !switch_gps_only.isChecked }
        layout_sound.onClick { switch_sound.isChecked = !switch_sound.isChecked }
        layout_save_monitor_cars.onClick { switch_save_monitor_cars.isChecked = !switch_save_monitor_cars.isChecked }
        layout_auto_download.onClick { switch_auto_download.isChecked = !switch_auto_download.isChecked }
        layout_rate.onClick {
            rateDialog.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(position: Int) {
                    text_rate.text = rates[position].first
                    // Unlike the switches, the rate is stored as soon as it is picked.
                    SpUtil.getInstance(this@SettingActivity).saveCustom("refresh_rate", rates[position].second)
                    rateDialog.dismissAllowingStateLoss()
                }
            })
            rateDialog.show(supportFragmentManager, "rateDialog")
        }
        layout_offline_map.onClick { }
        loadConfig()
    }

    private fun loadConfig() {
        switch_screen.isChecked = SpUtil.getInstance(this).findBoolean("map_awake")
        switch_location.isChecked = SpUtil.getInstance(this).findBoolean("show_position", true)
        switch_monitor.isChecked = SpUtil.getInstance(this).findBoolean("car_monitor", true)
        switch_gps_only.isChecked = SpUtil.getInstance(this).findBoolean("gps_only", true)
        switch_sound.isChecked = SpUtil.getInstance(this).findBoolean("sound")
        switch_save_monitor_cars.isChecked = SpUtil.getInstance(this).findBoolean("save_monitor_cars")
        switch_auto_download.isChecked = SpUtil.getInstance(this).findBoolean("auto_download")
        val refreshRate = SpUtil.getInstance(this).findInt("refresh_rate", 30)
        // With no stored value the default 30 shows "30s"; a stored value not in the table, such
        // as 12, falls back to "10s".
        text_rate.text = rates.find { it.second == refreshRate }?.first ?: rates[0].first
    }

    override fun onBackPressed() {
        SpUtil.getInstance(this).run {
            saveCustom("map_awake", switch_screen.isChecked)
            saveCustom("show_position", switch_location.isChecked)
            saveCustom("car_monitor", switch_monitor.isChecked)
            saveCustom("gps_only", switch_gps_only.isChecked)
            saveCustom("sound", switch_sound.isChecked)
            saveCustom("save_monitor_cars", switch_save_monitor_cars.isChecked)
            saveCustom("auto_download", switch_auto_download.isChecked)
        }
        // Emitted after every save above and before super finishes the activity.
        Apollo.emit("settings_update")
        super.onBackPressed()
    }
}

/*
 * Shows alarm switches for the focused car: two mirror server-side user permissions that the
 * presenter fetches and changes, and a third, the phone alarm, is stored only in local
 * preferences. When Glob.focusedCarId is set, creation shows loading and requests the permissions.
 * Each presenter callback dismisses loading, writes into permissionMap and redraws every switch
 * through updateSwitch. Tapping a server-backed row requests the opposite of the switch's current
 * state, so that switch changes only after the presenter reports success.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.Toolbar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.contract.AlarmSettingContract
import com.norrerix.gps_kotlin.mvp.model.bean.UserPermission
import com.norrerix.gps_kotlin.mvp.presenter.AlarmSettingPresenter
import com.norrerix.gps_kotlin.utils.SpUtil
import org.jetbrains.anko.sdk25.coroutines.onClick

class AlarmSettingActivity : BaseActivity(), AlarmSettingContract.View {
    private val presenter = AlarmSettingPresenter(this)
    /**
     * Keys are permission types, 2 for the platform row and 3 for SMS; a missing key shows as off,
     * so these switches stay unchecked until data arrives.
     */
    private val permissionMap = LinkedHashMap<Int, Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_setting)
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.alarm_setting)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        initView()
        // With no focused car, nothing is requested and the server-backed switches stay off.
        Glob.focusedCarId?.run {
            showLoading(false)
            presenter.getUserPermission(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onStop()
    }

    override fun showErrMsg(message: String) {
        dismissLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onGetUserPermission(permissions: List<UserPermission>) {
        dismissLoading()
        permissions.forEach {
            // If the list repeats a type, the later entry overwrites the earlier one.
            permissionMap[it.permissionType] = it.isOpen
        }
        updateSwitch()
    }

    override fun onSetUserPermissionSuccess(permissionType: Int, open: Boolean) {
        dismissLoading()
        permissionMap[permissionType] = open
        updateSwitch()
    }

    private fun initView() {
        findViewById<ConstraintLayout>(R.id.layout_platform_alarm).onClick {
            // The switch is not flipped here: a checked switch sends open=false and stays checked
            // until onSetUserPermissionSuccess stores false.
            setUserPermission(2, !findViewById<Switch>(R.id.switch_platform_alarm).isChecked)
        }
        findViewById<ConstraintLayout>(R.id.layout_sms_alarm).onClick {
            setUserPermission(3, !findViewById<Switch>(R.id.switch_sms_alarm).isChecked)
        }
        findViewById<ConstraintLayout>(R.id.layout_phone_alarm).onClick {
            // The phone alarm flips at once and is saved under "phone_alarm" with no server call.
            findViewById<Switch>(R.id.switch_phone_alarm).isChecked = !findViewById<Switch>(R.id.switch_phone_alarm).isChecked
            SpUtil.getInstance(this@AlarmSettingActivity).saveCustom("phone_alarm", findViewById<Switch>(R.id.switch_phone_alarm).isChecked)
        }
        // Runs before any data arrives, so the server switches show off and the phone switch shows
        // its stored value.
        updateSwitch()
    }

    private fun updateSwitch() {
        findViewById<Switch>(R.id.switch_platform_alarm).isChecked = permissionMap[2] ?: false
        findViewById<Switch>(R.id.switch_sms_alarm).isChecked = permissionMap[3] ?: false
        findViewById<Switch>(R.id.switch_phone_alarm).isChecked = SpUtil.getInstance(this).findBoolean("phone_alarm")
    }

    override fun onStop() {
        super.onStop()
        // Saves the phone switch again, so the stored value matches the screen when the activity
        // stops.
        SpUtil.getInstance(this).saveCustom("phone_alarm", findViewById<Switch>(R.id.switch_phone_alarm).isChecked)
    }

    private fun setUserPermission(permissionType: Int, open: Boolean) {
        // With no focused car the tap does nothing and shows no loading.
        Glob.focusedCarId?.run {
            showLoading(false)
            presenter.setUserPermission(this, permissionType, open)
        }
    }
}

/*
 * Checks, in order, that the device supports BLE, that Bluetooth is on and, on Android M and
 * later, that GPS is on, then reports the result through a caller-supplied callback. check stores
 * the callback and stops at the first failing step. When Bluetooth or GPS is off, it shows a
 * dialog that cannot be dismissed. Enable opens a system screen for a result, and Cancel reports
 * false. onActivityResult reruns check with the stored callback once the setting is on, so passing
 * every step reports true.
 */
package com.norrerix.gps_kotlin.ui.fragment

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseFragment
import com.norrerix.gps_kotlin.utils.BleUtils
import com.norrerix.gps_kotlin.utils.LocationUtil
import org.jetbrains.anko.alert

/**
 * 蓝牙、GPS 检查
 */
class BleCheckFragment : BaseFragment() {

    companion object {
        private const val REQUEST_BLE_CODE = 1
        private const val REQUEST_LOCATION_CODE = 2
    }

    /**
     * Replaced on every check call. The dialog Cancel buttons and onActivityResult read it, so it
     * must be set before any dialog or result can arrive.
     */
    private var checkCallback: ((Boolean) -> Unit)? = null

    override fun getInflateLayout(): Int {
        return 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is a plain TextView built from the inflater's context rather than inflated from
        // a layout.
        return TextView(inflater.context)
    }

    override fun initView() {
    }

    fun check(checkCallback: (Boolean) -> Unit) {
        this.checkCallback = checkCallback
        if (!BleUtils.checkIfSupportBle(context)) {
            Toast.makeText(activity, R.string.ble_not_supported, Toast.LENGTH_SHORT).show()
            // When BLE is unsupported, only a toast is shown and the callback is never invoked.
            return
        }
        if (!isBleEnable()) {
            showEnableBleDialog()
            return
        }
        // The GPS step runs only on API 23 and above. On older devices, passing the Bluetooth step
        // alone reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the fragment has no context, check returns without ever invoking the callback.
            if (!LocationUtil.isGpsEnabled(context ?: return)) {
                showEnableLocationDialog()
                return
            }
        }
        checkCallback.invoke(true)
    }

    private fun isBleEnable(): Boolean {
        // getAdapter is called twice, and the null test guards the second call's isEnabled.
        return (BleUtils.getAdapter(context) != null) && BleUtils.getAdapter(context).isEnabled
    }

    private fun showEnableBleDialog() {
        activity!!.alert(getString(R.string.ble_disable), getString(R.string.dialog_tip)) {
            positiveButton(getString(R.string.enable)) {
                enableBle()
            }
            negativeButton(getString(R.string.cancel)) {
                checkCallback?.invoke(false)
            }
            // Not cancelable, so the dialog closes only through Enable or Cancel.
            isCancelable = false
        }.show()
    }

    internal fun enableBle() {
        val enableBleIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        startActivityForResult(enableBleIntent, REQUEST_BLE_CODE)
    }

    /**
     * 显示打开 GPS 对话框
     */
    private fun showEnableLocationDialog() {
        activity!!.alert(getString(R.string.location_disable), getString(R.string.dialog_tip)) {
            positiveButton(getString(R.string.enable)) {
                openGpsSettings()
            }
            negativeButton(getString(R.string.cancel)) {
                checkCallback?.invoke(false)
            }
            isCancelable = false
        }.show()
    }

    internal fun openGpsSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivityForResult(intent, REQUEST_LOCATION_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores the result if the fragment is detached or check was never called.
        val context = context ?: return
        val checkCallback = this.checkCallback ?: return
        if (requestCode == REQUEST_BLE_CODE) {
            if (isBleEnable()) {
                // Restarts check from the first step. For example, once Bluetooth is enabled, the
                // flow goes on to the GPS step and may show the location dialog.
                check(checkCallback)
            } else {
                checkCallback.invoke(false)
            }
            return
        }
        if (requestCode == REQUEST_LOCATION_CODE) {
            // Reads GPS state whatever the SDK level, though this request code is only sent from
            // the API 23+ branch of check.
            if (LocationUtil.isGpsEnabled(context)) {
                check(checkCallback)
            } else {
                checkCallback.invoke(false)
            }
            return
        }
    }
}

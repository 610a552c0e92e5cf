/*
 * Shows a remote-control panel for the car whose id is in Glob.focusedCarId and turns each row tap
 * into a request on RemoteCtrlPresenter. Plain command rows build a Command through sendCommand.
 * Bluetooth rows first pass through BleCheckFragment's check. On creation the activity asks for
 * the device code, and the success callback reveals the Bluetooth rows. Each request that shows a
 * loader has its loader dismissed in the matching success or failure callback, so the presenter is
 * expected to report back through these View overrides.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.contract.RemoteCtrlContract
import com.norrerix.gps_kotlin.mvp.model.bean.Command
import com.norrerix.gps_kotlin.mvp.presenter.RemoteCtrlPresenter
import com.norrerix.gps_kotlin.ui.fragment.BleCheckFragment

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class RemoteCtrlActivity : BaseActivity(), RemoteCtrlContract.View {

    /**
     * Built at construction with this activity as its view, so its results come back through the
     * override methods below.
     */
    val presenter = RemoteCtrlPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_remote_ctrl)
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.remote_control)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        // The alarm, power, restart and location rows share sendCommand: the first string picks
        // the command and the second its value, so each on/off pair differs only in "1" versus
        // "0", and location sends a null value.
        findViewById<ConstraintLayout>(R.id.cl_set_alarm).setOnClickListener {
            sendCommand("0", "1")
        }
        findViewById<ConstraintLayout>(R.id.cl_unset_alarm).setOnClickListener {
            sendCommand("0", "0")
        }
        findViewById<ConstraintLayout>(R.id.cl_power_on).setOnClickListener {
            sendCommand("1", "1")
        }
        findViewById<ConstraintLayout>(R.id.cl_power_off).setOnClickListener {
            sendCommand("1", "0")
        }
        findViewById<ConstraintLayout>(R.id.cl_restart).setOnClickListener {
            sendCommand("2", "1")
        }
        findViewById<ConstraintLayout>(R.id.cl_location).setOnClickListener {
            sendCommand("3", null)
        }

        findViewById<ConstraintLayout>(R.id.cl_set_param).setOnClickListener {
            startActivity<SetParamctivity>()
        }

        findViewById<ConstraintLayout>(R.id.cl_query_param).setOnClickListener {
            startActivity<QueryParamActivity>()
        }

        findViewById<ConstraintLayout>(R.id.cl_offline_instructions).setOnClickListener {
            startActivity<OfflineCommandctivity>()
        }

        // Bluetooth rows go through checkBle, so their action runs only after the fragment's check
        // reports success.
        findViewById<ConstraintLayout>(R.id.cl_bluetooth_lock_alarm).setOnClickListener {
            checkBle { setDefence() }
        }
        findViewById<ConstraintLayout>(R.id.cl_bluetooth_unlock_alarm).setOnClickListener {
            checkBle { unsetDefence() }
        }
        findViewById<ConstraintLayout>(R.id.cl_bluetooth_find_machine).setOnClickListener {
            checkBle { startActivity<FindMachineActivity>() }
        }

        // Called after every listener is attached, so the response can reveal Bluetooth rows that
        // already have working handlers.
        getDeviceCode()

    }

    /**
     * The result arrives through a callback; a false result drops onBleValid without any message
     * from this method.
     */
    internal fun checkBle(onBleValid: ()->Unit) {
        val bleCheckFragment = supportFragmentManager.findFragmentById(R.id.fragment_ble_check) as BleCheckFragment
        bleCheckFragment.check { isCheckOk ->
            if(isCheckOk) {
                onBleValid()
            }
        }
    }

    override fun showErrMsg(message: String) {
        toast(message)
    }

    /**
     * With no focused car the tap is ignored silently: no Command, no loader, no toast.
     */
    private fun sendCommand(commandName:String, commandValue:String?) {
        Glob.focusedCarId?.let {
            val command = Command(it, 2, commandName, commandValue)
            presenter.sendCommand(command)
        }
    }

    /**
     * showLoading runs only when a request is actually sent, which keeps it paired with
     * dismissLoading in onGetDeviceCodeSuccess.
     */
    private fun getDeviceCode() {
        Glob.focusedCarId?.let {
            showLoading()
            presenter.getDeviceCode(it)
        }
    }

    /**
     * Any other device code leaves the three Bluetooth rows at whatever visibility the layout
     * gives them.
     */
    override fun onGetDeviceCodeSuccess(deviceCode: String) {
        dismissLoading()
        // Bluetooth controls are only offered for this device model
        if(deviceCode == "WA-100B") {
            findViewById<ConstraintLayout>(R.id.cl_bluetooth_lock_alarm).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_bluetooth_unlock_alarm).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_bluetooth_find_machine).visibility = View.VISIBLE
        }
    }

    /**
     * Needs a focused car id, a matching entry in Glob.carsMap and a non-null machineNO; if any is
     * missing, nothing is sent and no loader appears.
     */
    internal fun unsetDefence() {
        Glob.focusedCarId?.let { carId ->
            Glob.carsMap[carId]?.let { car ->
                car.machineNO?.let {
                    showLoading()
                    presenter.unsetDefence(carId, it)
                }
            }
        }
    }

    /**
     * Both outcomes report through showErrMsg, which only toasts, using format strings that name
     * the operation.
     */
    override fun onUnsetDefenceSuccess() {
        dismissLoading()
        showErrMsg(getString(R.string.instruction_op_success, getString(R.string.bluetooth_unlock_alarm)))
    }

    override fun onUnsetDefenceFailed(errMsg: String) {
        dismissLoading()
        showErrMsg(getString(R.string.instruction_failed_with_reason, getString(R.string.bluetooth_unlock_alarm), errMsg))
    }

    /**
     * Mirrors unsetDefence with the same three null checks but calls presenter.setDefence.
     */
    internal fun setDefence() {
        Glob.focusedCarId?.let { carId ->
            Glob.carsMap[carId]?.let { car ->
                car.machineNO?.let {
                    showLoading()
                    presenter.setDefence(carId, it)
                }
            }
        }
    }

    override fun onSetDefenceSuccess() {
        dismissLoading()
        showErrMsg(getString(R.string.instruction_op_success, getString(R.string.bluetooth_lock_alarm)))
    }

    /**
     * errMsg fills the reason slot of instruction_failed_with_reason, after the operation name.
     */
    override fun onSetDefenceFailed(errMsg: String) {
        dismissLoading()
        showErrMsg(getString(R.string.instruction_failed_with_reason, getString(R.string.bluetooth_lock_alarm), errMsg))
    }

}

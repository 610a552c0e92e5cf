/*
 * Lets the user type machine numbers and then polls a Bluetooth signal reader once a second for
 * their signal strength, showing the readings in a list. startScan, called from onCreate, starts
 * the scan animation and the reader and posts the first delayed message. The handler then reads
 * and re-posts on each message, so polling repeats until stopScan removes the pending message in
 * onDestroy. machineNOs and the last rssi list are compared by index, so each new reading can be
 * matched with the one before it. A sound or vibration fires when a machine goes from having no
 * reading to having one.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.FindMachineAdapter
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.ble.BleRssiReader
import com.norrerix.gps_kotlin.custom.ScanView
import com.norrerix.gps_kotlin.ui.dialog.EditTextDialog
import com.norrerix.gps_kotlin.utils.MediaPlayUtils
import com.norrerix.gps_kotlin.utils.VibratorUtil

class FindMachineActivity : BaseActivity() {
    /**
     * Readings from the previous poll, index-aligned with machineNOs; starts empty, so every
     * machine counts as unseen at first.
     */
    private var rssi: List<Int?> = listOf()
    private var MESSAGE_READ_RSSI = 0
    private val rssiReader = BleRssiReader()
    private val adapter = FindMachineAdapter()
    /**
     * Each message triggers one read and schedules the next, giving a fixed one-second loop driven
     * only by this handler.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            readRssi()
            sendReadRssiMessage()
        }
    }

    private val machineNOs: ArrayList<String> = ArrayList()

    /**
     * Built on first use and reused after that, so the same fragment is shown each time the add
     * action is chosen.
     */
    private val addMachineDialog: EditTextDialog by lazy {
        EditTextDialog().apply {
            title = this@FindMachineActivity.getString(R.string.input_machine_no)
            setCancelable(false)
            onConfirmListener = {
                addMachine(it)
                true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_machine)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.bluetooth_find_machine)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rcv_find_machine).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_find_machine).adapter = adapter
        startScan()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopScan()
    }

    private fun startScan() {
        findViewById<ScanView>(R.id.scan_view).startScan()
        rssiReader.start()
        sendReadRssiMessage()
    }

    private fun stopScan() {
        findViewById<ScanView>(R.id.scan_view).stopScan()
        rssiReader.stop()
        clearReadRssiMessage()
    }

    private fun sendReadRssiMessage() {
        handler.sendEmptyMessageDelayed(MESSAGE_READ_RSSI, 1000)
    }

    private fun clearReadRssiMessage() {
        handler.removeMessages(MESSAGE_READ_RSSI)
    }


    /**
     * Raises one alert per index that now has a value but had none last poll, or had no entry at
     * all. For example, previous [null, -70] and new [-60, -72] give one alert, for index 0. A
     * machine added since the last poll has no previous entry, so its first reading also alerts.
     */
    private fun readRssi() {
        val rssi = rssiReader.getRssi(machineNOs)
        for ((index, v) in rssi.withIndex()) {
            if (v != null) {
                if (this.rssi.getOrNull(index) == null)
                    onFindBike()
            }
        }
        // The stored list is replaced only after the comparison, so the next poll compares against
        // this one.
        this.rssi = rssi
        adapter.setData(machineNOs, rssi)
        adapter.notifyDataSetChanged()
    }

    private fun onFindBike() {
        if (findViewById<SwitchCompat>(R.id.sw_sound).isChecked)
            MediaPlayUtils.play(this, R.raw.didi)
        if (findViewById<SwitchCompat>(R.id.sw_vibrate).isChecked)
            VibratorUtil.vibrator()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.add_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_add) {
            showAddMachineDialog()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    /**
     * 弹出添加车机编号dialog
     */
    private fun showAddMachineDialog() {
        // Showing a fragment that is already added throws, so a second tap while the dialog is up
        // does nothing.
        if (addMachineDialog.isAdded || addMachineDialog.isResumed) {
            return
        }
        addMachineDialog.show(supportFragmentManager, null)
    }

    internal fun addMachine(machineNO: String) {
        // Empty and duplicate numbers are ignored, so machineNOs and the reader's list gain an
        // entry only together and stay in the same order.
        if (machineNO.isNotEmpty() && !machineNOs.contains(machineNO)) {
            machineNOs.add(machineNO)
            rssiReader.addMachine(machineNO)
        }
    }
}

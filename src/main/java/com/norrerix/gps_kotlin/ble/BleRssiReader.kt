/*
 * Scans for BLE devices through TbitBle and turns advertisements from registered machine numbers
 * into averaged RSSI values. addMachine adds a BleFilter for each number. start hands the listener
 * to a BleRssiRecorder and begins scanning. Each matching result is posted to the handler's thread
 * and recorded there. stop detaches the listener, ends the scan and drops all readings.
 */
package com.norrerix.gps_kotlin.ble

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.util.Log
import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.tbitblesdk.bluetooth.scanner.ScannerCallback
import java.util.concurrent.ConcurrentHashMap

/**
 * ble信号强度读取器
 */
class BleRssiReader {

    private val machineNOs = ConcurrentHashMap<String, BleFilter>()
    private val handler = Handler()
    private val rssiRecorder = BleRssiRecorder()

    var onRssiChangeListener : (String, Int?) -> Unit = { _, _ -> }

    fun addMachine(machineNO: String) {
        if (!machineNOs.containsKey(machineNO)) {
            machineNOs[machineNO] = BleFilter(machineNO)
        }
    }

    fun start() {
        // The listener is copied here, so assigning onRssiChangeListener after start only takes
        // effect on the next start.
        rssiRecorder.onRssiChangeListener = onRssiChangeListener
        TbitBle.startScan(object : ScannerCallback {
            override fun onScanCanceled() {
                Log.d("BroadcastAD", "onScanCanceled: ")
            }

            override fun onScanStart() {
                Log.d("BroadcastAD", "onScanStart: ")
            }

            override fun onScanStop() {
                Log.d("BroadcastAD", "onScanStop: ")
            }
            override fun onDeviceFounded(bluetoothDevice: BluetoothDevice, rssi: Int, bytes: ByteArray) {
                // The first filter in the map's iteration order whose check accepts the
                // advertisement wins; later filters are not tried.
                val filter = machineNOs.values.find { it.check(bluetoothDevice, rssi, bytes) }
                if (filter != null) {
                    // Updates are handed to the thread that created this reader's Handler, so the
                    // recorder is changed there rather than on the scan callback thread.
                    handler.post {
                        rssiRecorder.onRssiUpdate(filter.machineNO, rssi)
                    }
                }
            }
        }, 4611686018427387903L) // scan timeout large enough to never stop on its own
    }

    fun stop() {
        rssiRecorder.onRssiChangeListener = {_, _ -> }
        TbitBle.stopScan()
        rssiRecorder.clear()
    }

    fun getRssi(machineNO: String): Int? {
        return rssiRecorder.getRssi(machineNO)
    }

    fun getRssi(machineNOs:List<String>): List<Int?> {
        return rssiRecorder.getRssi(machineNOs)
    }
}

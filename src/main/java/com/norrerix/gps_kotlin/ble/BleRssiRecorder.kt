/*
 * Keeps the last three RSSI samples for each machine number and reports their integer mean to the
 * listener after every update. It reports null when the map auto-clears an entry.
 */
package com.norrerix.gps_kotlin.ble

/**
 * ble信号强度记录器
 */
class BleRssiRecorder {
    private val rssiMap = AutoClearMap<String, MutableList<Int>>(LinkedHashMap())
    var onRssiChangeListener : (String, Int?) -> Unit = { _, _ -> }

    init {
        rssiMap.onAutoClear = {
            onRssiChangeListener(it, null)
        }
    }

    fun onRssiUpdate(machineNO: String, rssi: Int) {
        val list = rssiMap[machineNO]?:ArrayList()
        list.add(rssi)
        if (list.size > 3) list.removeAt(0)
        rssiMap.put(machineNO, list)
        onRssiChangeListener.invoke(machineNO, getRssi(machineNO))
    }

    fun getRssi(machineNO: String) : Int? {
        val rssiList = rssiMap[machineNO]?:return null
        // Integer division truncates toward zero: samples -60, -70 and -71 sum to -201, which
        // gives -67.
        return rssiList.reduce { acc, v -> acc + v } / rssiList.size
    }

    fun getRssi(machineNOs:List<String>): List<Int?> {
        return machineNOs.map { getRssi(it) }
    }

    fun clear() {
        rssiMap.clear()
    }
}

/*
 * Matches BLE advertisement bytes against one machine number. At construction the number is
 * encrypted with BikeUtil, suffixed with F and decoded from hex into bytes once. check then
 * searches the advertised bytes for that byte run.
 */
package com.norrerix.gps_kotlin.ble

import android.bluetooth.BluetoothDevice
import com.norrerix.tbitblesdk.Bike.util.BikeUtil

class BleFilter(val machineNO: String) {

    private val encryptDeviceId: ByteArray

    init {
        // A blank encrypted string gives null here and so an empty id, which isSubArray finds in
        // every array.
        this.encryptDeviceId = hexString2Bytes(BikeUtil.encryptStr(machineNO) + "F") ?: ByteArray(0);
    }

    fun check(bluetoothDevice: BluetoothDevice, value: Int, bytes: ByteArray): Boolean {

        // the advertised bytes must contain the encrypted device id
        return isSubArray(bytes, encryptDeviceId)
    }

    private fun isSubArray(array: ByteArray, subArray: ByteArray): Boolean {
        if (array.size >= subArray.size) {
            // Every start offset where the pattern still fits is tried, so 5 bytes and a 2-byte
            // pattern try offsets 0 to 3.
            for (i in 0..array.size - subArray.size) {
                if (equals(array, i, subArray, 0, subArray.size)) {
                    return true
                }
            }
        }
        return false
    }

    private fun equals(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, length: Int): Boolean {
        for (i in 0 until length) {
            if (a[aOffset + i] != b[bOffset + i]) {
                return false
            }
        }
        return true
    }
    /**
     * 十六进制字符串转字节数组
     */
    fun hexString2Bytes(hexString: String): ByteArray? {
        if (isSpace(hexString)) return null
        var len = hexString.length
        var str = hexString
        // An odd-length string gets a leading zero, so "ABC" becomes bytes 0x0A and 0xBC. Input is
        // uppercased so lowercase digits work, and any non-hex character makes hex2Dec throw
        // IllegalArgumentException.
        if (len % 2 != 0) {
            str = "0" + str
            len++
        }
        val hexBytes = str.toUpperCase().toCharArray()
        val ret = ByteArray(len shr 1)
        var i = 0
        while (i < len) {
            ret[i shr 1] = (hex2Dec(hexBytes[i]) shl 4 or hex2Dec(hexBytes[i + 1])).toByte()
            i += 2
        }
        return ret
    }

    private fun hex2Dec(hexChar: Char): Int {
        if (hexChar in '0'..'9') {
            return hexChar - '0'
        } else if (hexChar in 'A'..'F') {
            return hexChar - 'A' + 10
        } else {
            throw IllegalArgumentException()
        }
    }

    private fun isSpace(s: String?): Boolean {
        if (s == null) return true
        var i = 0
        val len = s.length
        while (i < len) {
            if (!Character.isWhitespace(s[i])) {
                return false
            }
            ++i
        }
        return true
    }
}

/*
 * Exception that carries an SDK result code and a message, with getErrType turning known codes
 * into localized text.
 */
package com.norrerix.gps_kotlin.ble

import android.content.Context
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.utils.ContextUtil

class BleError(var errCode: Int, var errMsg: String?) : Exception("errCode: $errCode errMsg: $errMsg") {

    private val context: Context
        get() = ContextUtil.context

    fun getErrType(): String {
        // Each listed code maps to a string resource read through the shared context from
        // ContextUtil. Unlisted codes come back as their decimal number, so 5 gives "5".
        when (errCode) {
            -1001 -> return context.getString(R.string.ble_not_opened)
            -1002 -> return context.getString(R.string.ble_not_supported)
            -3001 -> return context.getString(R.string.illegal_command)
            -1004 -> return context.getString(R.string.disconnected)
            -2 -> return context.getString(R.string.timeout)
            -3002 -> return context.getString(R.string.motion_state)
            -2002 -> return context.getString(R.string.device_not_founded)
            -8001 -> return context.getString(R.string.illegal_key)
            else -> return errCode.toString()
        }
    }
}

/*
 * Callback for a command's outcome: success message or failure reason.
 */
package com.norrerix.gps_kotlin.listener

interface OnCommandCallback {
    fun onSucceed(msg: String)
    fun onFailed(reason: String)
}

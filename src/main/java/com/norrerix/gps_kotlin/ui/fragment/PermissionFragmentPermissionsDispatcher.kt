/*
 * Checks and requests PermissionFragment's three permissions and routes the system's answer back
 * to it. The one request in flight is kept in a file-level variable between the prompt and its
 * result.
 */
@file:JvmName("PermissionFragmentPermissionsDispatcher")

package com.norrerix.gps_kotlin.ui.fragment

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

// Generated code from PermissionsDispatcher. Do not modify!

internal const val REQUEST_REQUEST = 0

@JvmField
internal val PERMISSION_REQUEST = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")

/**
 * Shared by every PermissionFragment instance, so a second request overwrites the first; it is
 * cleared after each result.
 */
private var PENDING_REQUEST: GrantableRequest? = null

/**
 * For example, with location already denied once, the rationale check is true, so the dialog shows
 * instead of the system prompt.
 */
fun PermissionFragment.requestWithPermissionCheck(successCallback: () -> Unit) {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_REQUEST)) {
        request(successCallback)
    } else {
        PENDING_REQUEST = PermissionFragmentRequestPermissionRequest(this, successCallback)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUEST)) {
            PENDING_REQUEST?.let {
                showRationaleForLocate(it)
            }
        } else {
            requestPermissions(PERMISSION_REQUEST, REQUEST_REQUEST)
        }
    }
}

fun PermissionFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_REQUEST -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_REQUEST?.grant()
            } else {
                // A refusal with no rationale to show is treated as never ask again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUEST)) {
                    onLocateNeverAskAgain()
                } else {
                    onLocateDenied()
                }
            }
            // Cleared on every outcome, so a later result cannot grant a stale callback.
            PENDING_REQUEST = null
        }
    }
}

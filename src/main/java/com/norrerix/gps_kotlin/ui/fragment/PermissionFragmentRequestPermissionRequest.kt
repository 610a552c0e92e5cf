/*
 * Holds the caller's callback while the rationale dialog and system prompt are open, and lets the
 * dispatcher resume, cancel or finish the flow on the fragment.
 */
package com.norrerix.gps_kotlin.ui.fragment

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

// Generated code from PermissionsDispatcher. Do not modify!

internal class PermissionFragmentRequestPermissionRequest(target: PermissionFragment, private val successCallback: () -> Unit) : GrantableRequest {

    /**
     * Weak, so a pending request does not keep a destroyed fragment alive; each method below
     * returns quietly once it is gone.
     */
    private val weakTarget: WeakReference<PermissionFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // Uses request code 0, so the answer returns through onRequestPermissionsResult.
        target.requestPermissions(PERMISSION_REQUEST, REQUEST_REQUEST)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onLocateDenied()
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.request(successCallback)

    }
}

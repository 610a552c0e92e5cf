/*
 * A view-less fragment that asks for storage, fine location and coarse location permissions, and
 * runs a caller's callback once all three are held. requestPermission passes the callback to the
 * dispatcher extension. The dispatcher either calls request at once, shows the rationale dialog,
 * or asks the system. The system's answer arrives in onRequestPermissionsResult, which hands it to
 * the dispatcher's two-argument overload. That overload ends in request, onLocateDenied or
 * onLocateNeverAskAgain.
 */
package com.norrerix.gps_kotlin.ui.fragment

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseFragment

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class PermissionFragment : BaseFragment() {


    /**
     * No layout id is needed, because onCreateView below builds the view in code.
     */
    override fun getInflateLayout(): Int {
        return 0
    }

    override fun initView() {
    }
    /**
     * Returns an empty TextView made from the inflater's context, so the fragment shows nothing
     * and only hosts the permission flow.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val textView = TextView(inflater.context)
        return textView
    }


    /**
     * The callback runs at once if the permissions are already held, or later after the user
     * grants them; on any refusal it is never called.
     */
    fun requestPermission(successCallback: () -> Unit) {
        requestWithPermissionCheck(successCallback)
    }


    /**
     * Reached only with all three permissions held, either straight from the dispatcher or through
     * grant on the pending request.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun request(successCallback: () -> Unit) {
        successCallback()
    }

    /**
     * Allow calls proceed, which raises the system prompt; Deny calls cancel, which ends in
     * onLocateDenied. The dialog cannot be dismissed, so one of the two always runs. With no
     * context, no dialog appears and the request stays pending.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun showRationaleForLocate(request: PermissionRequest) {
        context?.let {
            AlertDialog.Builder(it)
                    .setPositiveButton(getString(R.string.allow)) { _: DialogInterface, _: Int -> request.proceed() }
                    .setNegativeButton(getString(R.string.deny)) { _: DialogInterface, _: Int -> request.cancel() }
                    .setCancelable(false)
                    .setMessage(getString(R.string.permission_rationale))
                    .show()
        }
    }

    /**
     * Runs after a refusal when the system would still show a rationale, and also from Deny in the
     * rationale dialog.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun onLocateDenied() {
        val hint = getString(R.string.permission_denied)
        Toast.makeText(activity,hint, Toast.LENGTH_SHORT).show()
    }


    /**
     * Runs after a refusal when the system no longer offers a rationale for these permissions.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun onLocateNeverAskAgain() {
        val hint = getString(R.string.permission_never_ask_again)
        Toast.makeText(activity,hint, Toast.LENGTH_SHORT).show()
    }

    /**
     * The second call resolves to the dispatcher's two-argument extension, which routes the grant
     * results.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

}

/*
 * A bottom sheet that sends an on or off command for the car in Glob.focusedCarId and reports the
 * outcome. The "on" and "off" buttons pass "1" or "0" to the presenter, which is built with this
 * fragment as both its view and its command callback, so results come back to onSucceed, onFailed
 * or showErrMsg. A blocking progress dialog covers the request, and any result dismisses it;
 * success also closes the sheet. The title and message can be set before or after the view exists,
 * and the presenter is stopped in onDestroy.
 */
package com.norrerix.gps_kotlin.ui.dialog

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.listener.OnCommandCallback
import com.norrerix.gps_kotlin.mvp.contract.CommandContract
import com.norrerix.gps_kotlin.mvp.model.bean.Command
import com.norrerix.gps_kotlin.mvp.presenter.CommandPresenter
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.sdk25.coroutines.onClick

class OnOffCommandDialogFragment : BottomSheetDialogFragment(), CommandContract.View, OnCommandCallback {

    /**
     * The presenter is created with the fragment itself, so it exists from construction and
     * outlives any single view.
     */
    val presenter: CommandPresenter = CommandPresenter(this).also { it.onCommandCallback = this }

    /**
     * Because this is lazy, the dialog is only built on first use, which needs an attached
     * activity; the !! throws if the fragment is detached at that point.
     */
    private val progressDialog by lazy { activity!!.indeterminateProgressDialog(getString(R.string.please_wait)) }

    /**
     * This is sent as the command name in every request, so callers must set it before a button is
     * tapped.
     */
    var commandName: String = ""

    var title: String = ""
        set(value) {
            field = value
            // Before onCreateView the view is null, so only the field is stored, and onViewCreated
            // applies it later.
            this.view?.findViewById<TextView>(R.id.text_title)?.text = value
        }

    var message: String = ""
        set(value) {
            field = value
            this.view?.findViewById<TextView>(R.id.text_message)?.text = value
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_on_off_command, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.text_title).text = title
        view.findViewById<TextView>(R.id.text_message).text = message
        // "1" switches on, "0" switches off
        view.findViewById<TextView>(R.id.text_send_on).onClick { sendCommand("1") }
        view.findViewById<TextView>(R.id.text_send_off).onClick { sendCommand("0") }
        view.findViewById<ImageView>(R.id.iv_close).onClick { dismissAllowingStateLoss() }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onStop()
    }

    override fun showErrMsg(message: String) {
        dismissLoading()
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun onSucceed(msg: String) {
        // The success message is shown through the same toast path, which also hides the progress
        // dialog.
        showErrMsg(msg)
        // The isAdded check avoids dismissing a fragment that is no longer attached when the
        // result arrives.
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    override fun onFailed(reason: String) {
        showErrMsg(reason)
    }

    private fun sendCommand(value: String) {
        // With no focused car nothing happens: no progress dialog and no request.
        Glob.focusedCarId?.let { showLoading(false);presenter.sendCommand(Command(it, 1, commandName, value)) }
    }

    private fun showLoading(cancel: Boolean) {
        // The isShowing check stops repeated taps from showing the dialog again; sendCommand
        // passes false, so the user cannot cancel while a command is pending.
        if (!progressDialog.isShowing) {
            progressDialog.setCancelable(cancel)
            progressDialog.setCanceledOnTouchOutside(cancel)
            progressDialog.show()
        }
    }

    private fun dismissLoading() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }
}

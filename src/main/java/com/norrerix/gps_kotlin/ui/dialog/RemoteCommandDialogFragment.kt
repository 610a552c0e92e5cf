/*
 * Collects a command name and value in a bottom sheet and sends them through the presenter for the
 * car in Glob.focusedCarId. Both fields are trimmed and must be non-empty before a request goes
 * out. While the request runs, a non-cancelable progress dialog is shown. The presenter reports
 * back through onSucceed, onFailed or showErrMsg, and each of these hides the dialog and toasts
 * the text; success also closes the sheet. Dismissing clears both fields, and destroying the
 * fragment stops the presenter.
 */
package com.norrerix.gps_kotlin.ui.dialog

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.listener.OnCommandCallback
import com.norrerix.gps_kotlin.mvp.contract.CommandContract
import com.norrerix.gps_kotlin.mvp.model.bean.Command
import com.norrerix.gps_kotlin.mvp.presenter.CommandPresenter

import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.toast
import org.jetbrains.anko.toast

class RemoteCommandDialogFragment : BottomSheetDialogFragment(),
        CommandContract.View, OnCommandCallback {
    /**
     * The presenter is built with the fragment and registers it as its command callback, so
     * results arrive in onSucceed and onFailed.
     */
    val presenter = CommandPresenter(this).apply {
        onCommandCallback = this@RemoteCommandDialogFragment
    }

    /**
     * Lazy, so the dialog is created on first use, after the activity is attached, and the same
     * instance is reused for every send.
     */
    private val progressDialog: ProgressDialog by lazy {
        activity.indeterminateProgressDialog(getString(R.string.please_wait))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? = inflater.inflate(R.layout.fragment_remote_command, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.text_cancel).onClick {
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.text_confirm).onClick {
            // Trimming first means input such as "  " counts as empty. The name is checked before
            // the value, so if both are empty only the name message is shown.
            val name = view.findViewById<EditText>(R.id.edit_name).text?.toString()?.trim() ?: ""
            val value = view.findViewById<EditText>(R.id.edit_value).text?.toString()?.trim() ?: ""
            val alert = when {
                TextUtils.isEmpty(name) -> getString(R.string.param_name_nonnull)
                TextUtils.isEmpty(value) -> getString(R.string.param_value_nonnull)
                else -> null
            }

            if (alert == null) {
                sendCommand(name, value)
            } else {
                toast(alert)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onStop()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Both fields are cleared before the dismiss proceeds, so entered text does not stay in
        // the views.
        view?.findViewById<EditText>(R.id.edit_name)?.setText("")
        view?.findViewById<EditText>(R.id.edit_value)?.setText("")
        super.onDismiss(dialog)
    }

    override fun showErrMsg(message: String) {
        dismissLoading()
        activity.toast(message)
    }

    override fun onSucceed(msg: String) {
        // Success reuses showErrMsg to hide the loading dialog and toast msg. The isAdded check
        // skips the dismiss once the fragment is no longer attached.
        showErrMsg(msg)
        if (isAdded) dismissAllowingStateLoss()
    }

    override fun onFailed(reason: String) {
        showErrMsg(reason)
    }

    private fun sendCommand(commandName: String, commandValue: String) {
        // If no car id is set, nothing happens: no loading dialog, no toast and no request.
        Glob.focusedCarId?.run {
            showLoading(false)
            presenter.sendCommand(Command(this, 1, commandName, commandValue))
        }
    }

    //隐藏显示loading
    private fun showLoading(cancelable: Boolean) {
        // The isShowing check stops a second tap from showing the dialog again or changing its
        // cancel settings mid-request.
        if (!progressDialog.isShowing) {
            progressDialog.setCancelable(cancelable)
            progressDialog.setCanceledOnTouchOutside(cancelable)
            progressDialog.show()
        }
    }

    private fun dismissLoading() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }
}

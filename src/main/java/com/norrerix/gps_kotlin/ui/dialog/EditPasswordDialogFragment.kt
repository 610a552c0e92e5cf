/*
 * Shows a bottom sheet where the user enters the old password, a new password and its
 * confirmation, and checks them before reporting a change. The caller sets oldPassword to the
 * expected current password and assigns onEditListener before showing it. The confirm handler
 * reads the three fields, shows a toast for the first failed check, and otherwise passes the old
 * and new pair to the listener. Cancel dismisses the sheet, and dismissal clears all three inputs.
 */
package com.norrerix.gps_kotlin.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.norrerix.gps_kotlin.R
import org.jetbrains.anko.sdk25.coroutines.onClick

class EditPasswordDialogFragment: BottomSheetDialogFragment() {

    /**
     * The default lambda ignores its arguments, so a valid edit has no effect unless the caller
     * replaces it.
     */
    var onEditListener: (oldPassword: String, newPassword: String) -> Unit = {oldPassword, newPassword -> }

    /**
     * The typed old password must equal this value exactly, after trimming, for the change to be
     * accepted.
     */
    var oldPassword = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.findViewById<TextView>(R.id.text_cancel).onClick {
            dismissAllowingStateLoss()
        }

        getView()!!.findViewById<TextView>(R.id.text_confirm).onClick {
            // Each input is trimmed and null text becomes empty, so " abc " is compared as "abc".
            val oldPassword = getView()!!.findViewById<EditText>(R.id.edit_old_password).text?.toString()?.trim() ?: ""
            val newPassword = getView()!!.findViewById<EditText>(R.id.edit_new_password).text?.toString()?.trim() ?: ""
            val confirmPassword = getView()!!.findViewById<EditText>(R.id.edit_confirm_password).text?.toString()?.trim() ?: ""
            // Checks run top to bottom and only the first failure is reported: an empty new
            // password with a wrong old password shows only the empty-field message.
            when {
                TextUtils.isEmpty(oldPassword) -> {
                    showToast(getString(R.string.driver_info_password_nonnull))
                }
                TextUtils.isEmpty(newPassword) -> {
                    showToast(getString(R.string.driver_info_password_nonnull))
                }
                TextUtils.isEmpty(confirmPassword) -> {
                    showToast(getString(R.string.driver_info_password_nonnull))
                }
                // The qualifier is required because the local oldPassword shadows the property of
                // the same name.
                oldPassword != this@EditPasswordDialogFragment.oldPassword -> {
                    showToast(getString(R.string.driver_info_old_password_not_equal))
                }
                newPassword != confirmPassword -> {
                    showToast(getString(R.string.driver_info_password_not_equal))
                }
                else ->onEditListener(oldPassword, newPassword)
            }
        }
    }

    private fun showToast(text: String) {
        Toast.makeText(activity,text,Toast.LENGTH_SHORT).show()
    }

    /**
     * Clearing the inputs here means a reopened sheet starts blank.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        getView()!!.findViewById<EditText>(R.id.edit_old_password)?.setText("")
        getView()!!.findViewById<EditText>(R.id.edit_new_password)?.setText("")
        getView()!!.findViewById<EditText>(R.id.edit_confirm_password)?.setText("")

        super.onDismiss(dialog)
    }
}

/*
 * Asks the user to confirm signing out. It makes the window background transparent and hides the
 * title divider. Cancel only dismisses the dialog, while sign out dismisses it and calls
 * LoginActivity.reLogin.
 */
package com.norrerix.gps_kotlin.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.ui.LoginActivity

/**
 * Sign out the account.
 */
class SignOutDialogFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.window.setBackgroundDrawable(ColorDrawable(0))
        try {
            val context = dialog.context
            // If the id is not found or the lookup throws, the divider is left as is and the
            // exception is only printed, so the view is still built.
            val dividerID = context.resources.getIdentifier("android:id/titleDivider", null, null)
            val divider = dialog.findViewById<View>(dividerID)
            divider?.setBackgroundColor(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val inflate = inflater.inflate(R.layout.fragment_signout, container, false)
        inflate.findViewById<View>(com.norrerix.tbituser.R.id.text_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }

        inflate.findViewById<View>(R.id.text_sign_out).setOnClickListener {
            dismissAllowingStateLoss()
            // The context is taken from the inflater captured at creation, not from the fragment
            // that was just dismissed.
            inflater.context.run { LoginActivity.reLogin(this) }
        }

        return inflate
    }
}

/*
 * Wraps one lazily created indeterminate progress dialog that is reused across every show and
 * dismiss call. The default message is used unless a text is given.
 */
package com.norrerix.gps_kotlin.utils

import android.app.ProgressDialog
import android.content.Context
import android.util.Log
import org.jetbrains.anko.indeterminateProgressDialog

class LoadingDialogHelper(context: Context, private val message:String) {

    /**
     * Created on first use, so even a dismiss before any show builds the dialog.
     */
    private val dialog: ProgressDialog by lazy{
        context.indeterminateProgressDialog(message)
    }

    fun show(text: String, title: String, cancelable: Boolean) {
        dialog.setTitle(title)
        dialog.setMessage(text)
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable)
        // Calling show again while the dialog is visible only updates its title, message and
        // cancelability.
        if (!dialog.isShowing)
            dialog.show()
    }

    fun show(){
        show(message,"",false)
        Log.i("ddd","show")
    }

    fun show(cancelable: Boolean){
        show(message,"",cancelable)
        Log.i("ddd","show")
    }

    fun dismiss(){
        if (dialog.isShowing)
            dialog.dismiss()
    }
}

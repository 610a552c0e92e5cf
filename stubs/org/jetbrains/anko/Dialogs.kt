// Small working replacement for Anko's dialog helpers: alert { } builder over android.app.AlertDialog, and indeterminateProgressDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface

/** The builder passed to `alert { }`. */
interface AlertBuilder<out D : DialogInterface> {
    /**
     * Only these members are declared here, while Anko's AlertBuilder also offers icon, custom
     * view and list item members, so calls to those do not compile against this stub.
     */
    val ctx: Context

    var title: CharSequence
    var titleResource: Int
    var message: CharSequence
    var messageResource: Int
    var isCancelable: Boolean

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun onCancelled(handler: (dialog: DialogInterface) -> Unit)

    fun build(): D
    fun show(): D
}

/** AlertBuilder over the framework AlertDialog.Builder. */
class AndroidAlertBuilder(override val ctx: Context) : AlertBuilder<AlertDialog> {
    private val builder = AlertDialog.Builder(ctx)

    /**
     * Each setter stores the value and passes it on to the framework builder, and the getter
     * returns the last value stored ("" or 0 before any set). Anko's AndroidAlertBuilder instead
     * throws from these getters.
     */
    override var title: CharSequence = ""
        set(value) { field = value; builder.setTitle(value) }

    override var titleResource: Int = 0
        set(value) { field = value; builder.setTitle(value) }

    override var message: CharSequence = ""
        set(value) { field = value; builder.setMessage(value) }

    override var messageResource: Int = 0
        set(value) { field = value; builder.setMessage(value) }

    override var isCancelable: Boolean = true
        set(value) { field = value; builder.setCancelable(value) }

    override fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    override fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    override fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun onCancelled(handler: (dialog: DialogInterface) -> Unit) {
        builder.setOnCancelListener { handler(it) }
    }

    override fun build(): AlertDialog = builder.create()

    override fun show(): AlertDialog = builder.show()
}

fun Context.alert(message: CharSequence, title: CharSequence? = null,
                  init: (AlertBuilder<DialogInterface>.() -> Unit)? = null): AlertBuilder<DialogInterface> =
        AndroidAlertBuilder(this).apply {
            if (title != null) this.title = title
            this.message = message
            if (init != null) init()
        }

fun Context.alert(message: Int, title: Int? = null,
                  init: (AlertBuilder<DialogInterface>.() -> Unit)? = null): AlertBuilder<DialogInterface> =
        AndroidAlertBuilder(this).apply {
            if (title != null) titleResource = title
            messageResource = message
            if (init != null) init()
        }

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
        AndroidAlertBuilder(this).apply { init() }

/**
 * Creates and shows an indeterminate ProgressDialog. The receiver is nullable only so that a
 * Fragment's nullable `activity` can be passed; a null receiver throws IllegalStateException.
 */
fun Context?.indeterminateProgressDialog(message: CharSequence? = null, title: CharSequence? = null,
                                         init: (ProgressDialog.() -> Unit)? = null): ProgressDialog {
    val context = this ?: throw IllegalStateException("indeterminateProgressDialog: no context")
    return ProgressDialog(context).apply {
        isIndeterminate = true
        if (message != null) setMessage(message)
        if (title != null) setTitle(title)
        if (init != null) init()
        show()
    }
}

/** Support-Fragment form (called without an explicit receiver inside a support Fragment). */
fun android.support.v4.app.Fragment.indeterminateProgressDialog(message: CharSequence? = null, title: CharSequence? = null,
                                                                init: (ProgressDialog.() -> Unit)? = null): ProgressDialog =
        requireActivity().indeterminateProgressDialog(message, title, init)

// Small working replacement for Anko's toast helpers. The receiver is nullable (a detached Fragment's `activity`): then nothing is shown.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

fun Context?.toast(message: CharSequence): Toast? =
        this?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).apply { show() } }

fun Context?.toast(message: Int): Toast? =
        this?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).apply { show() } }

fun Context?.longToast(message: CharSequence): Toast? =
        this?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).apply { show() } }

fun Context?.longToast(message: Int): Toast? =
        this?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).apply { show() } }

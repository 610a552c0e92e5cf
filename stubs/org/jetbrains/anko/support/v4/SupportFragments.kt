// Small working replacement for Anko's support-Fragment helpers (startActivity<T>, toast).
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) {
    startActivity(AnkoInternals.createIntent(requireActivity(), T::class.java, params))
}

inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) {
    startActivityForResult(AnkoInternals.createIntent(requireActivity(), T::class.java, params), requestCode)
}

/** Shows a short toast; nothing happens when the fragment is not attached. */
fun Fragment.toast(message: CharSequence): Toast? =
        activity?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).apply { show() } }

fun Fragment.toast(message: Int): Toast? =
        activity?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).apply { show() } }

// Small working replacement for Anko's View.onClick listener helper (plain, non-suspending handler; no coroutines here).
package org.jetbrains.anko.sdk25.coroutines

import android.view.View

/** Sets a click listener that calls [handler] with the clicked view. */
fun View.onClick(handler: (v: View?) -> Unit) {
    setOnClickListener { v -> handler(v) }
}

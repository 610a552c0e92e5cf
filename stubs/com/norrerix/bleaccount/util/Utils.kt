// Small working replacement for the shared util module: a shared Gson instance and join(separator, items).
package com.norrerix.bleaccount.util

import com.google.gson.Gson

/** The app-wide Gson (default configuration). */
val gson: Gson = Gson()

/** The items' toString() values separated by [delimiter] (like TextUtils.join); "" for no items. */
fun join(delimiter: CharSequence, elements: Iterable<*>): String = elements.joinToString(delimiter)

/*
 * Reads the value for key on each access. It uses the arguments of either fragment type, or
 * otherwise the hosting Activity's intent extras, and casts the result unchecked to T.
 */
package com.norrerix.gps_kotlin.utils

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class IntentDelegate<in U, T>(private val key: String): ReadOnlyProperty<U, T> {
    override fun getValue(thisRef: U, property: KProperty<*>): T {
        return when (thisRef) {
            is android.support.v4.app.Fragment -> thisRef.arguments?.get(key)
            is android.app.Fragment -> thisRef.arguments?.get(key)
            else -> (thisRef as Activity).intent?.extras?.get(key)
        } as T
    }
}

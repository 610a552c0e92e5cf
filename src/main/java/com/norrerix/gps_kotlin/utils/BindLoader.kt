/*
 * Gives each delegated property an IntentDelegate built from this loader's key, whatever the
 * property is named.
 */
package com.norrerix.gps_kotlin.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BindLoader<U, T>(private val key : String) {
    operator fun provideDelegate(thisRef: U, prop: KProperty<*>): ReadOnlyProperty<U, T> {
        return IntentDelegate(key)
    }
}

package com.norrerix.gps_kotlin.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A value kept in shared preferences under key, null when nothing is stored.
 */
class LocalLoader<T>(
    private val key: String,
    private val onChange: ((property: KProperty<*>, oldValue: T?, newValue: T?) -> Unit)? = null
) {
    operator fun provideDelegate(thisRef: Any?, prop: KProperty<*>): ReadWriteProperty<Any?, T?> {
        return ObservableDelegate(SpDelegate<Any?, T>(key), onChange)
    }
}

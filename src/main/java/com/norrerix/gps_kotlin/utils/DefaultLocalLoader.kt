/*
 * Builds, per property, a chain of SpDelegate under the given key, wrapped in DefaultDelegate for
 * the default and then in ObservableDelegate with the optional onChange callback.
 */
package com.norrerix.gps_kotlin.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

@Suppress("MemberVisibilityCanBePrivate")
class DefaultLocalLoader<U, T>(
    private val key : String,
    private val initializer: () -> T,
    private val onChange: ((property: KProperty<*>, oldValue: T, newValue: T) -> Unit)? = null
) {

    operator fun provideDelegate(thisRef: U, prop: KProperty<*>): ReadWriteProperty<U, T> {
        return ObservableDelegate(DefaultDelegate(SpDelegate<U, T>(key), initializer), onChange)
    }
}

/*
 * Wraps a nullable read-write property so that reads return a lazily built default when the
 * wrapped value is null. Writes pass straight through.
 */
package com.norrerix.gps_kotlin.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class DefaultDelegate<U, T>(
    private val readWriteProperty: ReadWriteProperty<U, T?>,
    private val initializer: () -> T
) : ReadWriteProperty<U, T> {
    /**
     * The initializer runs at most once, and only if a read finds null.
     */
    private val defaultValue: T by lazy(initializer)

    override fun getValue(thisRef: U, property: KProperty<*>): T {
        return readWriteProperty.getValue(thisRef, property) ?: defaultValue
    }

    override fun setValue(thisRef: U, property: KProperty<*>, value: T) {
        readWriteProperty.setValue(thisRef, property, value)
    }
}

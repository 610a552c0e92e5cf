package com.norrerix.gps_kotlin.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Forwards to delegate and reports each set to onChange with the old and the new value.
 */
class ObservableDelegate<U, T>(
    private val delegate: ReadWriteProperty<U, T>,
    private val onChange: ((property: KProperty<*>, oldValue: T, newValue: T) -> Unit)?
) : ReadWriteProperty<U, T> {

    override fun getValue(thisRef: U, property: KProperty<*>): T = delegate.getValue(thisRef, property)

    override fun setValue(thisRef: U, property: KProperty<*>, value: T) {
        val oldValue = delegate.getValue(thisRef, property)
        delegate.setValue(thisRef, property, value)
        onChange?.invoke(property, oldValue, value)
    }
}

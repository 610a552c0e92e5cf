/*
 * Stores a nullable property in shared preferences as JSON, with a per-delegate cache held in an
 * AtomicReference. The first read loads from SpUtil through gson, and later reads return the
 * cached value. A write persists first and then updates the cache. The UNINITIALIZED_VALUE
 * sentinel tells "not loaded yet" apart from a stored null, so a missing key is read from storage
 * only once.
 */
package com.norrerix.gps_kotlin.utils

import com.norrerix.bleaccount.util.gson
import java.util.concurrent.atomic.AtomicReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.javaType

class SpDelegate<in U, T>(private val key: String) : ReadWriteProperty<U, T?> {
    private val atomicValue = AtomicReference<Any?>(UNINITIALIZED_VALUE)

    override fun getValue(thisRef: U, property: KProperty<*>): T? {
        // If two threads load at once, compareAndSet lets only the first result be installed, and
        // both threads then read that value.
        if (atomicValue.get() == UNINITIALIZED_VALUE) {
            atomicValue.compareAndSet(UNINITIALIZED_VALUE, this.getValueFormSp(property))
        }
        val value = atomicValue.get()
        @Suppress("UNCHECKED_CAST")
        return value as? T
    }

    override fun setValue(thisRef: U, property: KProperty<*>, value: T?) {
        val preValue = atomicValue.get()
        // The check uses equals, so assigning an equal value writes nothing.
        if (preValue != value) {
            this.saveToSp(value)
            // If another thread changed the cache between the read and this swap, the cache is
            // reloaded from storage so it matches the last write that was saved.
            if (!atomicValue.compareAndSet(preValue, value)) {
                atomicValue.set(this.getValueFormSp(property))
            }
        }
    }

    /**
     * Reads the stored JSON as the property's declared type, which T, erased at run time, can't give.
     */
    private fun getValueFormSp(property: KProperty<*>): T? {
        return SpUtil.getInstance(ContextUtil.context).find(key)?.let {
            gson.fromJson(it, property.returnType.javaType)
        }
    }

    private fun saveToSp(value: T?) {
        // Storing null removes the key, so a later load returns null.
        if (value == null) {
            SpUtil.getInstance(ContextUtil.context).delete(this.key)
        } else {
            SpUtil.getInstance(ContextUtil.context).saveOrUpdate(this.key, gson.toJson(value))
        }
    }
}

/*
 * A mutable map whose entries expire holdTime milliseconds after they were last put. Writes go to
 * the wrapped map, and a second map records each key's expiry time. After every write and every
 * sweep, one delayed handler message is set for the earliest expiry. When it fires, due keys are
 * removed and reported through onAutoClear.
 */
package com.norrerix.gps_kotlin.ble

import android.os.Handler
import android.os.Message
import android.os.SystemClock
import java.util.Collections
import java.util.TreeMap

class AutoClearMap<K, V : Any>(private val wrapper: MutableMap<K, V>, private val holdTime: Long = 5000L) : MutableMap<K,
        V> by wrapper {

    // key -> time (elapsedRealtime) at which the entry expires
    private val clearMap = TreeMap<K, Long>()

    /**
     * Handler() binds to the creating thread's looper, so sweeps and onAutoClear calls run on that
     * thread.
     */
    private val handler = object:Handler() {
        override fun handleMessage(msg: Message?) {
            autoClearMap()
        }
    }

    var onAutoClear = {key:K ->}

    private var MESSAGE_CLEAN: Int = 0

    override fun clear() {
        wrapper.clear()
        clearMap.clear()
        handler.removeMessages(MESSAGE_CLEAN)
    }

    override fun put(key: K, value: V): V? {
        val put = wrapper.put(key, value)
        clearMap.put(key, SystemClock.elapsedRealtime() + holdTime)
        sendClearMessage()
        return put
    }

    override fun putAll(from: Map<out K, V>) {
        wrapper.putAll(from)
        from.keys.forEach {
            clearMap.put(it, SystemClock.elapsedRealtime() + holdTime)
        }
        sendClearMessage()
    }

    private fun sendClearMessage() {
        if (clearMap.isNotEmpty()) {
            // Example: with holdTime 5000, a put at elapsedRealtime 1000 expires at 6000 and
            // schedules the sweep 5000 ms later. An overdue time gives a negative delay, which
            // Handler runs at once.
            val delayTime = Collections.min(clearMap.values) - SystemClock.elapsedRealtime()
            handler.removeMessages(MESSAGE_CLEAN)
            handler.sendEmptyMessageDelayed(MESSAGE_CLEAN, delayTime);
        }
    }

    private fun autoClearMap() {
        val curTime = SystemClock.elapsedRealtime()
        val iterator = clearMap.entries.iterator()
        // Entries are visited in key order, and those not yet due are skipped.
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.value > curTime) {
                continue;
            } else {
                remove(next.key)
                iterator.remove()
                onAutoClear(next.key)
            }
        }
        sendClearMessage()
    }
}

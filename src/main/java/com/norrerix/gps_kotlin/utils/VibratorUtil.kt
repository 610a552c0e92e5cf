/*
 * Vibrates the device through the system Vibrator service, using alternating wait and vibrate
 * durations in milliseconds. The default is two short pulses with no repeat.
 */
package com.norrerix.gps_kotlin.utils

import android.content.Context
import android.os.Vibrator

object VibratorUtil {
    private val defaultPattern = longArrayOf(100L, 400L, 100L, 400L)
    /**
     * The getter reads ContextUtil.context on each access.
     */
    private val context get() = ContextUtil.context

    // pattern 震动方式（停止与震动时长交替），
    // repeat 重复起始下标，-1表示不重复，0从头循环，>0代表从第N个循环
    fun vibrator(pattern: LongArray = defaultPattern, repeat: Int = -1) {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(pattern, repeat)
    }
}

/*
 * Holds the application context set by init for code that has no Context. Reading it before init
 * throws.
 */
package com.norrerix.gps_kotlin.utils

import android.content.Context

object ContextUtil {

    @Volatile
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    val context: Context
        get() {
            return appContext ?: throw Throwable("have you init ContextUtil")
        }
}

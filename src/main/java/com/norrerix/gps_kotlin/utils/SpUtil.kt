/*
 * Wraps the app's default SharedPreferences as a lazily created singleton, storing and reading
 * values by key. Each call resolves the preferences from the application context, and each write
 * commits with apply(), which returns before the disk write finishes.
 */
package com.norrerix.gps_kotlin.utils

import android.annotation.SuppressLint
import android.content.Context
import android.preference.PreferenceManager

class SpUtil private constructor(val ctx: Context) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: SpUtil? = null

        /**
         * Uses double-checked locking on the volatile field. Only the context from the first call
         * is kept, and later contexts are ignored.
         */
        fun getInstance(ctx: Context): SpUtil = instance ?: synchronized(SpUtil::class) {
            instance ?: SpUtil(ctx).apply { instance = this }
        }
    }

    fun saveOrUpdate(key: String, json: String) {
        PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext).edit()
                .putString(key, json).apply()
    }

    fun find(key: String): String? {
        // Returns null when the key is absent. Per the Android API, it throws if the key holds a
        // non-String value.
        return PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext)
                .getString(key,null)
    }

    fun findBoolean(key: String, default: Boolean = false): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext)
            .getBoolean(key, default)
    }

    fun findInt(key: String, default: Int = 0): Int {
        return PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext)
            .getInt(key, default)
    }

    fun <T : Any?> saveCustom(key: String, value: T) {
        PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext).edit().also {
            // Values other than String, Boolean or Int match no branch, so the editor is applied
            // with no change.
            when (value) {
                is String -> it.putString(key, value)
                is Boolean -> it.putBoolean(key, value)
                is Int -> it.putInt(key, value)
            }
        }.apply()
    }

    fun delete(key: String) {
        PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext).edit()
            .remove(key).apply()
    }

    fun clearAll(){
        // Wipes every key in the default preferences, including ones written by SpDelegate.
        PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext).edit()
            .clear().apply()
    }
}

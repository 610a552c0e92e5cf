/*
 * Converts date-time strings between GMT+8 and the device's default time zone using per-thread
 * formatters. parseDate accepts dash or slash patterns, and formatDate always writes dashes.
 */
package com.norrerix.gps_kotlin.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object DateUtil {
    val bjTimeZone = object : ThreadLocal<TimeZone>() {
        override fun initialValue(): TimeZone {
            return TimeZone.getTimeZone("GMT+8")
        }
    }

    /**
     * ThreadLocal gives each thread its own SimpleDateFormat, since instances are not safe to
     * share.
     */
    private val dateFormat = object : ThreadLocal<SimpleDateFormat>(){
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        }
    }

    private val dateFormatContainsSlash = object : ThreadLocal<SimpleDateFormat>(){
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        }
    }

    fun parseDate(date: String, timeZone: TimeZone) : Date? {
        val sdf = if (date.contains("/")) dateFormatContainsSlash.get() else dateFormat.get()
        // The zone is set again on every call because the same per-thread formatter serves every
        // time zone.
        sdf.timeZone = timeZone
        return try {
            sdf.parse(date)
        } catch (e: Exception) {
            null
        }
    }

    fun formatDate(date: Date, timeZone: TimeZone) : String {
        val sdf = dateFormat.get()
        sdf.timeZone = timeZone
        return sdf.format(date)
    }


    fun convertFormatDate(date: String, inTimeZone: TimeZone, outTimeZone: TimeZone) : String {
        val parseDate = parseDate(date, inTimeZone)
        // Unparseable input is returned unchanged. For example, 08:00:00 read in GMT+8 becomes
        // 00:00:00 on a UTC device, and slash input comes back with dashes.
        return if (parseDate != null) formatDate(parseDate, outTimeZone) else date
    }

    fun convertBJFormatDate2Local(date: String) : String {
        return convertFormatDate(date, bjTimeZone.get(), TimeZone.getDefault())
    }

    fun convertLocalFormatDate2BJ(date: String) : String {
        return convertFormatDate(date, TimeZone.getDefault(), bjTimeZone.get())
    }
}

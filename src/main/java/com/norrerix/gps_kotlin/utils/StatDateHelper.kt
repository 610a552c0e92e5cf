/*
 * Builds formatted start and end timestamps for today, the current Monday-to-Sunday week, the
 * current month and the previous month. It moves a Calendar in the device's default zone and
 * formats each instant through DateUtil.formatDate with bjTimeZone. It also renders a second count
 * as a day/hour/minute/second string built from localized unit labels.
 */
package com.norrerix.gps_kotlin.utils

import com.norrerix.gps_kotlin.GApplication
import com.norrerix.gps_kotlin.R
import java.util.Calendar
import java.util.Date

object StatDateHelper {

    /**
     * The anonymous object reads bjTimeZone on each format call instead of fixing one value at
     * initialization.
     */
    private val dateFormat = DateUtil.run {
        object { fun format(date: Date) = formatDate(date, bjTimeZone.get()) }
    }

    fun getTodayRange(): Pair<String, String> {
        return Calendar.getInstance().run {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MINUTE, 0)
            val start = dateFormat.format(time)
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.SECOND, 59)
            set(Calendar.MINUTE, 59)
            val end = dateFormat.format(time)
            start to end
        }
    }

    fun getWeekRange(): Pair<String, String> {
        return Calendar.getInstance().run {
            // Calendar numbers Sunday as 1 and Monday as 2. On Wednesday (4), it adds 2-4 = -2 and
            // lands on Monday. On Sunday, it goes back 6 days to the Monday before, so weeks run
            // Monday to Sunday.
            add(Calendar.DAY_OF_WEEK, if (get(Calendar.DAY_OF_WEEK) == 1) -6 else 2 - get(Calendar.DAY_OF_WEEK))
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MINUTE, 0)
            val start = dateFormat.format(time)
            // Monday plus 6 days gives the Sunday that ends the week.
            add(Calendar.DAY_OF_WEEK, 6)
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.SECOND, 59)
            set(Calendar.MINUTE, 59)
            val end = dateFormat.format(time)
            start to end
        }
    }

    fun getMonthRange(): Pair<String, String> {
        return Calendar.getInstance().run {
            set(get(Calendar.YEAR), get(Calendar.MONTH), 1, 0, 0, 0)
            val start = dateFormat.format(time)
            set(get(Calendar.YEAR), get(Calendar.MONTH), getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59)
            val end = dateFormat.format(time)
            start to end
        }
    }

    fun getPreMonthRange(): Pair<String, String> {
        return Calendar.getInstance().run {
            set(get(Calendar.YEAR), get(Calendar.MONTH), 1, 0, 0, 0)
            add(Calendar.MONTH, -1)
            val start = dateFormat.format(time)
            set(get(Calendar.YEAR), get(Calendar.MONTH), getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59)
            val end = dateFormat.format(time)
            start to end
        }
    }

    fun displayTimeBySecond(second: Long): String {
        if (second <= 0) return "0" + GApplication.context.getString(R.string.second)

        // Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second. Units equal to zero
        // are left out, so 3600 renders as just the hour part.
        val day = second / 24 / 60 / 60
        val hour = second / (60 * 60) % 24
        val min = second / 60 % 60
        val sec = second % 60

        val sb = StringBuilder()
        if (day != 0L)
            sb.append(day).append(GApplication.context.getString(R.string.day))
        if (hour != 0L)
            sb.append(hour).append(GApplication.context.getString(R.string.hour))
        if (min != 0L)
            sb.append(min).append(GApplication.context.getString(R.string.min))
        if (sec != 0L)
            sb.append(sec).append(GApplication.context.getString(R.string.second))

        return sb.toString()
    }
}

/*
 * Extension helpers for the GPS screens: an Activity full-screen switch, property-binding
 * factories, car search and status filters, position merging, team-tree building, display strings
 * for offline instructions, and date labels for mileage statistics. The date helpers share the two
 * formatters below, and the position-based variants convert a 0-based list index into the day
 * value the dimension-based variants expect.
 */
package com.norrerix.gps_kotlin.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norrerix.bleaccount.util.join
import com.norrerix.gps_kotlin.GApplication
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.TeamCarAdapter
import com.norrerix.gps_kotlin.mvp.model.bean.AlarmInfo
import com.norrerix.gps_kotlin.mvp.model.bean.Car
import com.norrerix.gps_kotlin.mvp.model.bean.MileageStatistics
import com.norrerix.gps_kotlin.mvp.model.bean.OfflineInstruction
import com.norrerix.gps_kotlin.mvp.model.bean.Position
import com.norrerix.gps_kotlin.mvp.model.bean.TeamAndCar
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The trailing dash lets callers append a two-digit day to get a full yyyy-MM-dd string.
 */
val yearMonthFormat = SimpleDateFormat("yyyy-MM-")
val dateFormat = SimpleDateFormat("yyyy-MM-dd")

private inline fun <reified T : Any> Gson.fromJson(json: String): T {
    return Gson().fromJson<T>(json, object : TypeToken<T>() {}.type)
}

/**
 * On Lollipop and above, content is laid out behind a transparent status bar. On KitKat the status
 * bar is made translucent. Older versions hide the title and the status bar. On those older
 * versions requestWindowFeature only works if it runs before the content view is set.
 */
fun Activity.fullScreen() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            val attributes = window.attributes
            attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            window.attributes = attributes
        }
    } else {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}

fun <U, T> Activity.bindExtra(key: String) = BindLoader<U, T>(key)

fun <U, T> Fragment.bindArgument(key: String) = BindLoader<U, T>(key)

fun <U, T> android.app.Fragment.bindArgument(key: String) = BindLoader<U, T>(key)

/**
 * carNO is matched ignoring case, while machineNO and the numeric carId are matched
 * case-sensitively as substrings.
 */
fun TeamAndCar.getCarListBySearch(search: String): List<Car>{
    return cars.filter {
        it.carNO.contains(search, true) || it.machineNO.contains(search, false) || it.carId.toString().contains(search, false)
    }
}

/**
 * CAR_STATUS_UNUSED yields an empty list, and any status not listed keeps every car.
 */
fun List<Car>.filterCarListByStatus(status: Int): List<Car>{
    return filter {
        when(status){
            TeamCarAdapter.CAR_STATUS_ONLINE -> it.online
            TeamCarAdapter.CAR_STATUS_OFFLINE -> !it.online
            TeamCarAdapter.CAR_STATUS_UNUSED -> false
            else -> true
        }
    }
}

/**
 * Cars are updated in place and the list itself is not reordered. Positions whose carId matches no
 * car are ignored. If two cars share a carId, only the later one is updated.
 */
fun MutableList<Car>.updatePosition(positions: List<Position>){
    val map = map { it.carId to it }.toMap()
    positions.forEach { position ->
        map[position.carId]?.let { car ->
            car.position = position
            car.online = position.online
        }
    }
}

/**
 * Does nothing when teams is null. Otherwise it gives each team its own cars and its direct child
 * teams, using empty lists where none exist. superTeam becomes null if every team's parent is also
 * in the list.
 */
fun TeamAndCar.initTeam(){
    teams ?: return
    val groupByCarTeamId = cars.groupBy { it.teamId }
    val groupByParentId = teams!!.groupBy { it.parentId }
    val associatedBy = teams!!.map { it.teamId to it }.toMap()
    teams!!.forEach {
        it.cars = groupByCarTeamId[it.teamId] ?: emptyList()
        it.teams = groupByParentId[it.teamId] ?: emptyList()
    }
    // The top-level team is the first one whose parent is not in the list
    superTeam = teams!!.firstOrNull {
        associatedBy[it.parentId] == null
    }
}

fun Car.getDisplayCarStatsWithOutOfService(): String {
    // Empty parts are dropped before joining, so an in-service car gets no trailing comma.
    return join(",", listOf(getDisplayCarStats(position), if (isOutOfService()) GApplication.context.getString(R.string.ServiceStop) else "").filter {
        it.isNotEmpty()
    })
}

fun OfflineInstruction.getDisplayType() = when (paramType) {
    1 -> GApplication.context.getString(R.string.instruction_query)
    2 -> GApplication.context.getString(R.string.instruction_set)
    else -> ""
}

/**
 * Only 1 counts as once; every other value, including 0, is shown as looping.
 */
fun OfflineInstruction.getDisplayTimes(): String {
    return when (paramTimes) {
        1 -> GApplication.context.getString(R.string.instruction_time_once)
        else -> GApplication.context.getString(R.string.instruction_time_loop)
    }
}

fun OfflineInstruction.getDisplayTime() = completeDt ?: GApplication.context.getString(R.string.instruction_not_active)

/**
 * Without a completion time the instruction is shown as not active. Non-set instructions only
 * report "sent", and a set instruction succeeds only when paramRet is 1.
 */
fun OfflineInstruction.getDisplayResult(): String {
    return if (TextUtils.isEmpty(completeDt)) {
        GApplication.context.getString(R.string.instruction_not_active)
    } else {
        when {
            paramType != 2 -> GApplication.context.getString(R.string.instruction_sent)
            paramRet != 1 -> GApplication.context.getString(R.string.instruction_sent_failed)
            else -> GApplication.context.getString(R.string.intstruction_sent_successfully)
        }
    }
}

fun AlarmInfo.getDisplayALarmStats() = getDisplayALarmStats(desc)

fun MileageStatistics.getDisplayTodayTime(): String {
    // For example, dimension "8" gives "8:00~8:59".
    return if (dimension != null) "$dimension:00~$dimension:59" else ""
}

fun MileageStatistics.getDisplayWeekTime(): String {
    // Returns an empty string when dimension is null or not an integer.
    return dimension?.toIntOrNull()?.let {
        it.getDimension2DisplayWeekTime()
    } ?: ""
}

fun MileageStatistics.getDisplayMonthTime(): String {
    return dimension?.toIntOrNull()?.let {
        it.getDimension2DisplayMonthTime()
    } ?: ""
}

fun MileageStatistics.getDisplayPreMonthTime(): String {
    return dimension?.toIntOrNull()?.let {
        it.getDimension2DisplayPreMonthTime()
    } ?: ""
}

/**
 * Moves the calendar to Monday of the current week, counting Sunday as the week's last day. It
 * then walks forward up to six days looking for a date whose day-of-month equals the receiver. If
 * no day matches, the walk stops on Sunday. This gives the right year-month when the week crosses
 * a month boundary: in a week running from the 29th to the 4th, day 31 takes the earlier month's
 * prefix.
 */
fun Int.getDimension2DisplayWeekTime(): String {
    val day = this
    val c = Calendar.getInstance()
    var d = 0
    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
        d = -6
    } else {
        d = 2 - c.get(Calendar.DAY_OF_WEEK)
    }
    c.add(Calendar.DAY_OF_WEEK, d)
    var i = 0
    while (i < 7) {
        if (c.get(Calendar.DAY_OF_MONTH) == day) {
            break
        }
        if (i != 6) {
            c.add(Calendar.DAY_OF_WEEK, 1)
        }
        i++
    }
    return "${yearMonthFormat.format(c.time)}${String.format("%02d", day)}"
}

fun Int.getDimension2DisplayMonthTime(): String {
    val day = this
    val c = Calendar.getInstance()
    return "${yearMonthFormat.format(c.time)}${String.format("%02d", day)}"
}

fun Int.getDimension2DisplayPreMonthTime(): String {
    val day = this
    val c = Calendar.getInstance()
    // The calendar is pinned to the first of the month before stepping back, so the result falls
    // in the previous month.
    c.set(Calendar.DAY_OF_MONTH, 1)
    c.add(Calendar.MONTH, -1)
    return "${yearMonthFormat.format(c.time)}${String.format("%02d", day)}"
}

/**
 * The receiver is a 0-based offset from this week's Monday. On a Wednesday (DAY_OF_WEEK 4), offset
 * 4 gives d = 4 + 2 - 4 = 2, which is Friday.
 */
fun Int.getPosition2DisplayWeekTime(): String {
    val c = Calendar.getInstance()
    var d = 0
    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
        d = this - 6
    } else {
        d = this + 2 - c.get(Calendar.DAY_OF_WEEK)
    }
    c.add(Calendar.DAY_OF_WEEK, d)
    return dateFormat.format(c.time)
}

/**
 * Index 0 is the 1st of the month.
 */
fun Int.getPosition2DisplayMonthTime(): String {
    return (this + 1).getDimension2DisplayMonthTime()
}

fun Int.getPosition2DisplayPreMonthTime(): String {
    return (this + 1).getDimension2DisplayPreMonthTime()
}

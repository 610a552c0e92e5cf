package com.norrerix.gps_kotlin.utils

import com.norrerix.gps_kotlin.BuildConfig
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.MileageStatistics
import com.norrerix.gps_kotlin.mvp.model.bean.Position
import com.norrerix.tbituser.bean.Constant

/*
 * What a position's codes mean, as the user reads them. The status, alarm and locate-way names are
 * the tables of com.norrerix.tbituser.bean.Constant.
 */

private val DIRECTIONS = arrayOf("正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北")

/**
 * The codes after the first ':'-separated field; "0:2:5" gives [2, 5]. A field like "26,5,-1"
 * gives its first number.
 */
private fun codes(code: String?) = code.orEmpty().split(":").drop(1).mapNotNull {
    it.substringBefore(",").trim().toIntOrNull()
}

/**
 * The marker's rotation in degrees clockwise from north.
 */
fun Position.getDisplayRotation(): Float = if (BuildConfig.CAR_ROTATIONABLE) direction.toFloat() else 0f

@JvmName("displayRotation")
fun getDisplayRotation(position: Position) = position.getDisplayRotation()

fun Position.getDisplayCarStats(): String = codes(scode).mapNotNull { Constant.CAR_STATUS.getOrNull(it) }.joinToString(",")

@JvmName("displayCarStats")
fun getDisplayCarStats(position: Position) = position.getDisplayCarStats()

fun getDisplayALarmStats(acode: String?): String = codes(acode).mapNotNull { Constant.ALARM_ARRAY.getOrNull(it) }.joinToString(" ")

fun Position.getDisplayALarmStats() = getDisplayALarmStats(acode)

fun Position.getDisplayLocateWay(): String = Constant.POINTED.getOrNull(pointed) ?: Constant.POINTED[0]

@JvmName("displayLocateWay")
fun getDisplayLocateWay(position: Position) = position.getDisplayLocateWay()

/**
 * The third character of strGGPV is the battery level in tenths: '7' is 70 %.
 */
fun getBattery(position: Position): Int = position.strGGPV.orEmpty().getOrNull(2)?.let { Character.getNumericValue(it) * 10 }?.coerceIn(0, 100) ?: 0

fun getDisplayCarResId(position: Position) = if (position.online) R.drawable.icon_car_online else R.drawable.icon_car_offline

/**
 * The nearest of the eight compass directions.
 */
fun Position.getDisplayDirection(): String = DIRECTIONS[((direction % 360 + 360) % 360 + 22) / 45 % 8]

val MileageStatistics.displayTodayTime get() = getDisplayTodayTime()
val MileageStatistics.displayWeekTime get() = getDisplayWeekTime()
val MileageStatistics.displayMonthTime get() = getDisplayMonthTime()
val MileageStatistics.displayPreMonthTime get() = getDisplayPreMonthTime()

/*
 * Models one car from a Gson response and works out how many service days it has left. Call
 * setServerDate first: it parses serviceTime and the server date with a per-thread yyyy-MM-dd
 * formatter fixed to GMT+8, and validDays then subtracts their whole-day counts.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.TimeZone

private val millisOfOneDay = 1000 * 60 * 60 * 24

@Suppress("PropertyName")
private val threadLocalDateFormat = object : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue(): SimpleDateFormat {
        val timeZone = TimeZone.getTimeZone("GMT+8")
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        simpleDateFormat.timeZone = timeZone
        return simpleDateFormat
    }
}

/**
 * 车的实体类
 */
data class Car(
    @SerializedName("carIcon") val carIcon: Int,
    @SerializedName("carId") val carId: Int,
    @SerializedName("carNO") val carNO: String,
    @SerializedName("machineNO") val machineNO: String,
    @SerializedName("serviceStatus") val status: Int, //1表示到期，0表示正常
    @SerializedName("serviceTime") val serviceTime: String,
    @SerializedName("teamId") val teamId: Int,
    @SerializedName("online") var online: Boolean, //是否在线
    @SerializedName("position") var position: Position
){

    /**
     * Before setServerDate runs, validDays is worked out from Long.MAX_VALUE and 0, which gives an
     * enormous count.
     */
    private var serviceTimeMillis = Long.MAX_VALUE
    private var serverTimeMillis: Long = 0

    //获取服务的有效天数
    val validDays: Long
        get() = serviceTimeMillis / millisOfOneDay - serverTimeMillis / millisOfOneDay

    fun isOutOfService(): Boolean {
        return status == 1
    }

    fun isAlmostOutOfService(): Boolean {
        // Example: if the two dates are 10 whole days apart, validDays is 10, so this returns true
        // unless status is 1.
        return !isOutOfService() && validDays > 0 && validDays <= 30
    }

    fun setServerDate(serverDate: String) {
        // parse throws ParseException if either string does not match yyyy-MM-dd.
        this.serviceTimeMillis = threadLocalDateFormat.get().parse(this.serviceTime).time
        this.serverTimeMillis = threadLocalDateFormat.get().parse(serverDate).time
    }
}

/*
carIcon,carId,carNO,machineNO,serviceStatus,serviceTime,teamId ;
 */

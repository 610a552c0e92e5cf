/*
 * Carries a vehicle's latest location report, decoded from JSON by Gson, with each constructor
 * parameter bound to the key named in its @SerializedName. It keeps two coordinate pairs side by
 * side, lo/la and lng/lat, and both are documented as longitude and latitude, so callers must pick
 * the pair the server fills for their map. addressDesc is the only nullable field. Because
 * Position is a plain class rather than a data class, equals and hashCode come from Any, so two
 * instances with the same values still compare unequal.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 位置信息
 */
class Position(

        /**
         * 车ID
         */
        @SerializedName("carId")
        val carId: Int,

        /**
         * GPS时间（最后一次定位时间）
         */
        @SerializedName("gpstime")
        val gpstime: String,

        /**
         * 是否定位
         */
        @SerializedName("pointed") val pointed: Int,

        /**
         * 经度
         */
        @SerializedName("lo")
        val lo: Double,

        /**
         * 纬度
         */
        @SerializedName("la")
        val la: Double,

        /**
         * 经度
         */
        @SerializedName("lng")
        val lng: Double,

        /**
         * 纬度
         */
        @SerializedName("lat")
        val lat: Double,

        /**
         * 速度
         */
        @SerializedName("speed")
        val speed: Int,

        /**
         * 方向
         */
        @SerializedName("direction")
        val direction: Int,

        /**
         * 信号
         */
        @SerializedName("scode")
        val scode: String,

        /**
         * 星数
         */
        @SerializedName("acode")
        val acode: String,

        /**
         * 总里程
         */
        @SerializedName("mileage")
        val mileage: Int,

        /**
         * 停止时间
         */
        @SerializedName("stopTime")
        val stopTime: Int,

        /**
         * 车辆状态集
         */
        @SerializedName("strGGPV")
        val strGGPV: String,

        /**
         * 位置描述
         */
        @SerializedName("addressDesc")
        val addressDesc: String?,

        /**
         * 是否在线
         */
        @SerializedName("online")
        val online: Boolean
) {
    /**
     * Lists every field except online. addressDesc sits inside quotes, so a null description
     * prints as 'null'.
     */
    override fun toString(): String {
        return "Position(carId=$carId, gpstime='$gpstime', pointed=$pointed, lo=$lo, la=$la, lng=$lng, lat=$lat, speed=$speed, direction=$direction, scode='$scode', acode='$acode', mileage=$mileage, stopTime=$stopTime, strGGPV='$strGGPV', addressDesc='$addressDesc')"
    }


}

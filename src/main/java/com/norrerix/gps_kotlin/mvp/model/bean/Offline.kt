package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 离线 服务器状态
 */
data class Offline(
    @SerializedName("startTime")
    val startTime: String? = null,
    @SerializedName("endTime")
    val endTime: String? = null,
    @SerializedName("time")
    val time: Long = 0
)

package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 离线指令
 */
data class OfflineInstruction(
    @SerializedName("recordID")
    val recordID: Int? = null,
    @SerializedName("carID")
    val carID: Int? = null,
    @SerializedName("paramType")
    val paramType: Int? = null,
    @SerializedName("paramName")
    val paramName: String? = null,
    @SerializedName("paramValue")
    val paramValue: String? = null,
    @SerializedName("paramTimes")
    val paramTimes: Int? = null,
    @SerializedName("completeDt")
    val completeDt: String? = null,
    @SerializedName("paramRet")
    val paramRet: Int? = null
)

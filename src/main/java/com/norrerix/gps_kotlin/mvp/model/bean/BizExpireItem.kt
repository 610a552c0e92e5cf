/*
 * Serializable record that Gson fills from the keys carId, bizNo, bizName, expireTime and
 * machineNO. The private setters give callers only read access to the parsed values.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * carId
 * bizNo
 * bizName
 * expireTime
 * machineNO
 */
class BizExpireItem : Serializable {
    @SerializedName("carId")
    var carId: Int = 0
        private set
    @SerializedName("bizNo")
    var bizNo: String? = null
        private set
    @SerializedName("bizName")
    var bizName: String? = null
        private set
    @SerializedName("expireTime")
    var expireTime: String? = null
        private set
    @SerializedName("machineNO")
    var machineNO: String? = null
        private set
}

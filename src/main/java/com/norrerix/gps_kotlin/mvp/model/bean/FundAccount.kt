/*
 * Holds one fund account that Gson maps from id, type, account, createTime and updateTime. The
 * setters are private, so the values are read-only outside the class.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 资金账户
 */
class FundAccount {
    @SerializedName("id")
    var id: Int = 0
        private set

    @SerializedName("type")
    var type: Int = 0
        private set

    @SerializedName("account")
    var account: Double = 0.toDouble()
        private set

    @SerializedName("createTime")
    var createTime: String? = null
        private set

    @SerializedName("updateTime")
    var updateTime: String? = null
        private set


}

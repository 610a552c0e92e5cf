package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 里程统计
 */
data class MileageStatistics(
    /**
     * 总里程
     */
    @SerializedName("count")
    val count:String?=null,
    /**
     * 统计日期
     */
    @SerializedName("dimension")
    val dimension:String?=null

)

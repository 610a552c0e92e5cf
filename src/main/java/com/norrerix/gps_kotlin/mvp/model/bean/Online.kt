/*
 * Gson builds this read-only vehicle status from JSON, and the "scode" key fills property sCode.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

class Online (
    @SerializedName("carId")
    val carId:Int,//车辆ID
    @SerializedName("online")
    val online: Boolean,//是否在线
    @SerializedName("speed")
    val speed:Int,//车辆速度
    @SerializedName("scode")
    val sCode:String//车辆安全码

)

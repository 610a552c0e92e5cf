/*
 * Gson maps a JSON reply onto an integer ret and a string data field.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class ImageResponse (
    @SerializedName("ret")
    val ret:Int,
    @SerializedName("data")
    val data:String
)

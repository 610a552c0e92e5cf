/*
 * Generic response wrapper. For the flag, Gson accepts res or ret; for the payload, it accepts
 * result, data or dataset.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class GResponse <T>(
    @SerializedName(value = "res", alternate = ["ret"])
    var resultCode:Boolean,
    @SerializedName(value = "result", alternate = ["data","dataset"])
    var result:T,
    @SerializedName(value = "desc")
    var errMsg:String
)

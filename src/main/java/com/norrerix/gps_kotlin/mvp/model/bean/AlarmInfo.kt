/*
 * Holds one alarm record that Gson maps from the keys desc, lo, la and time.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class AlarmInfo (
  @SerializedName("desc") val desc: String? = null,
  @SerializedName("lo") val lo: Double = 0.0,
  @SerializedName("la") val la: Double = 0.0,
  @SerializedName("time") val time: String? = null
)

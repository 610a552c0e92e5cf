/*
 * Wraps a single image URL that Gson reads from the imageURL key.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class CarImage(
    @SerializedName("imageURL") val imageURL: String
)

/*
 * Maps one permission record from JSON, and since every field defaults to zero or false, Kotlin
 * also generates a no-argument constructor.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class UserPermission constructor(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("isOpen")
    val isOpen: Boolean = false,
    @SerializedName("permissionType")
    val permissionType: Int = 0,
    @SerializedName("type")
    val type: Int = 0
)

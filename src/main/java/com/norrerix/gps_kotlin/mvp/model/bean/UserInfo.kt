/*
 * Holds login credentials, remember and auto-login flags, and optional monitored car ids.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

data class UserInfo(
    val username: String,
    val password: String,
    val rememberPwd: Boolean,
    val autoLogin: Boolean,
    var monitorCars: List<Int>? = null
)

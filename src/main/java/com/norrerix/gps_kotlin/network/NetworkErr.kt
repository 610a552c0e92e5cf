package com.norrerix.gps_kotlin.network

/**
 * 网络错误
 */
data class NetworkErr(var errCode: Int, var errMsg: String):Exception()

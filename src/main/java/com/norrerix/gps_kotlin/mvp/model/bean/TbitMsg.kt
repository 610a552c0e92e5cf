package com.norrerix.gps_kotlin.mvp.model.bean

/**
 * 信息
 */
class TbitMsg {
}

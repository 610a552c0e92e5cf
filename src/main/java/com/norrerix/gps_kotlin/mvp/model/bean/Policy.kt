package com.norrerix.gps_kotlin.mvp.model.bean

/**
 * 策略
 */
class Policy {
}

package com.norrerix.gps_kotlin.config

/**
 * 定制化配置
 */
object Config :IConfig by DefaultConfig

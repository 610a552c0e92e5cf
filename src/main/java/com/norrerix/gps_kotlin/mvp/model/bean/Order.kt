package com.norrerix.gps_kotlin.mvp.model.bean

/**
 * 订单
 */
class Order {
}

package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields by reflection, so private setters still allow parsing while other code can only
 * read values.
 */
class Indent {
    /**
     * (integer, optional): 订单业务ID，同步续费状态使用 ,
     * (string, optional): 业务编号，同步续费状态使用 ,
     * (integer, optional): 商品ID冗余 ,
     * (string, optional): 商品编号冗余 ,
     * (integer, optional): 主键ID ,
     * (string, optional): 订单详情 ,
     * (integer, optional): 订单ID ,
     * (string, optional): 订单编号 ,
     * (string, optional): 订单备注 ,
     * (string, optional): 下单时间 ,
     * (string, optional): 订单标题 ,
     * (integer, optional): 合作商、分公司ID ,
     * (integer, optional): 支付状态 ,
     * (integer, optional): 支付类型 ,
     * (integer, optional): 实际支付金额 ,
     * (integer, optional): 订单类型
     */

    @SerializedName("bizId")
    var bizId: Int = 0
        /**
         * Non-null Int fields stay 0 when the key is absent, so 0 can also mean missing.
         */
        private set
    @SerializedName("bizNo")
    var bizNo: String? = null
        private set
    @SerializedName("goodsId")
    var goodsId: Int = 0
        private set
    @SerializedName("goodsNo")
    var goodsNo: String? = null
        private set
    @SerializedName("id")
    var id: Int = 0
        private set
    @SerializedName("orderDetails")
    var orderDetails: String? = null
        private set
    @SerializedName("orderId")
    var orderId: Int = 0
        private set
    @SerializedName("orderNo")
    var orderNo: String? = null
        private set
    @SerializedName("orderRemark")
    var orderRemark: String? = null
        private set
    @SerializedName("orderTime")
    var orderTime: String? = null
        private set
    @SerializedName("orderTitle")
    var orderTitle: String? = null
        private set
    @SerializedName("partnerId")
    var partnerId: Int? = null
        /**
         * From here the fields are nullable, so an absent key stays null instead of 0.
         */
        private set
    @SerializedName("payStatus")
    var payStatus: Int? = null
        private set
    @SerializedName("payType")
    var payType: Int? = null
        private set
    @SerializedName("payedAmount")
    var payedAmount: Int? = null
        private set
    @SerializedName("type")
    var type: Int? = null
        private set
}

/*
 * Holds one goods entry that Gson maps from JSON. The Kotlin property names drop the goods prefix
 * of the JSON keys, so goodsName becomes name and goodsPrice becomes price.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

class Goods {
    /*
    goodsId,bizId
,bizNo,goodsNo
,goodsName,goodsPrice
,goodsStatus,
goodsInfo,goodsDetails
     */

    @SerializedName("goodsId")
    var id: Int = 0
        private set

    /**
     * Because of the private setters, only this class and Gson's reflection can write these
     * fields.
     */
    @SerializedName("bizId")
    var bizId: Int = 0
        private set

    @SerializedName("bizNo")
    var bizNo: String? = null
        private set

    @SerializedName("goodsNo")
    var no: String? = null
        private set

    @SerializedName("goodsName")
    var name: String? = null
        private set

    @SerializedName("goodsPrice")
    var price: Int = 0
        private set

    @SerializedName("goodsStatus")
    var status: Int = 0
        private set

    @SerializedName("goodsInfo")
    var info: String? = null
        private set

    @SerializedName("goodsDetails")
    var details: String? = null
        private set
}

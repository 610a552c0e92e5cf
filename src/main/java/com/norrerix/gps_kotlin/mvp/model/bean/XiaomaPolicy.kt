/*
 * Holds one vehicle insurance policy record: the car's identifiers and specs, the owner's name, ID
 * number, phone and address, and the insurance period, prices and policy number. The Gson
 * annotations bind each property to a JSON key spelled the same way.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * Only carId and carFee are declared non-null. Every other field, policyFee included, is nullable,
 * so code that reads them must handle a missing value.
 */
data class XiaomaPolicy(
    @SerializedName("carId") val carId: Int,
    @SerializedName("carBrand") val carBrand: String?,//品牌
    @SerializedName("carModel") val carModel: String?,//型号
    @SerializedName("dynamoNO") val dynamoNO: String?,//电机号
    @SerializedName("name") val name: String?,//姓名
    @SerializedName("idCard") val idCard: String?,//证件号
    @SerializedName("phone") val phone: String?,//电话
    @SerializedName("simNO") val simNO: String?,//sim卡号
    @SerializedName("carNO") val carNO: String?,//车牌号
    @SerializedName("frameNO") val frameNO: String?,//车架号
    @SerializedName("masterAddress") val masterAddress: String?,//主保地址
    @SerializedName("carColor") val carColor: String?,//车辆颜色
    @SerializedName("buyTime") val buyTime: String?,//购车时间
    @SerializedName("insuranceValidTime") val insuranceValidTime: String?,//保险开始时间
    @SerializedName("insuranceExpireTime") val insuranceExpireTime: String?,//保险过期时间
    @SerializedName("carFee") val carFee: Double,//车辆总价
    @SerializedName("policyFee") val policyFee: Double?,//保险价格
    @SerializedName("policyNO") val policyNO: String?,//保险编号
    @SerializedName("remark") val remark: String?
)

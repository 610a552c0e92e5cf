/*
 * Holds one vehicle record as read from JSON with Gson: each property is bound to a JSON key by
 * @SerializedName, so a property can be renamed in Kotlin without changing which key fills it.
 * Times such as buyTime, joinTime, overServiceTime and simTime stay as raw strings, and
 * status-like values (serviceStatus, stoped, type) stay as plain Ints with no parsing or range
 * checks here.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is a constructor var, so the generated equals, hashCode, toString and copy cover
 * all fields. Gson builds such a class without calling this constructor, so a key missing from the
 * JSON leaves its field at the JVM default (null for strings, 0 for numbers) rather than failing.
 * Only simTime is declared nullable, so that null is visible in the Kotlin type for it alone.
 */
data class CarAllInfo (
        @SerializedName("batteryNO")
        var batteryNO: String,
        @SerializedName("brand")
        var brand: String,
        @SerializedName("businessPerson")
        var businessPerson: String,
        @SerializedName("buyTime")
        var buyTime: String,
        @SerializedName("carType")
        var carType: String,
        @SerializedName("color")
        var color: String,
        @SerializedName("driver")
        var driver: String,
        @SerializedName("driver2")
        var driver2: String,
        @SerializedName("driverAddress")
        var driverAddress: String,
        @SerializedName("driverCompany")
        var driverCompany: String,
        @SerializedName("driverEmail")
        var driverEmail: String,
        @SerializedName("driverFax")
        var driverFax: String,
        @SerializedName("driverMobile")
        var driverMobile: String,
        @SerializedName("driverMobile2")
        var driverMobile2: String,
        @SerializedName("driverRemark")
        var driverRemark: String,
        @SerializedName("driverTel")
        var driverTel: String,
        @SerializedName("driverTel2")
        var driverTel2: String,
        @SerializedName("firmId")
        var firmId: Int,
        @SerializedName("iDNo")
        var iDNo: String,
        @SerializedName("id")
        var id: Int,
        @SerializedName("installPerson")
        var installPerson: String,
        @SerializedName("installPlace")
        var installPlace: String,
        @SerializedName("insuranceNO")
        var insuranceNO: String,
        @SerializedName("invoiceNO")
        var invoiceNO: String,
        @SerializedName("joinTime")
        var joinTime: String,
        @SerializedName("machineNO")
        var machineNO: String,
        @SerializedName("no")
        var no: String,
        @SerializedName("overServiceTime")
        var overServiceTime: String,
        @SerializedName("password")
        var password: String,
        @SerializedName("price")
        var price: Double,
        @SerializedName("remark")
        var remark: String,
        @SerializedName("serviceStatus")
        var serviceStatus: Int,
        @SerializedName("sim")
        var sim: String,
        @SerializedName("specialRequest")
        var specialRequest: String,
        @SerializedName("stoped")
        var stoped: Int,
        @SerializedName("teamId")
        var teamId: Int,
        @SerializedName("type")
        var type: Int,
        @SerializedName("simTime")
        var simTime: String?)

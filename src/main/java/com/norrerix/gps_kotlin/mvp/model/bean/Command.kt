/*
 * Immutable value with a car id, a type, a name and an optional value.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

data class Command (val carId:Int, val type:Int, val name:String, val value:String?)

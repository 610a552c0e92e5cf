/*
 * View contract whose one requirement is showing an error message.
 */
package com.norrerix.gps_kotlin.base

interface BaseView<in T> {
    fun showErrMsg(message: String)
}

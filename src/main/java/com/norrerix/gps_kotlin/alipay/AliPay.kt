/*
 * Wraps Alipay payment: pay hands an order string to the SDK's PayTask, logs the outcome and
 * returns it wrapped in PayResult. resolvePayCode turns a result status code into a localized
 * message.
 */
package com.norrerix.gps_kotlin.alipay

import android.app.Activity
import android.content.Context
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.norrerix.gps_kotlin.R

object AliPay {

    fun pay(activity: Activity, order: String, showLoading: Boolean): PayResult {
        val alipay = PayTask(activity)
        val result = alipay.payV2(order, showLoading)
        val resultEntity = PayResult(result)
        Log.i("ddd", "pay: $resultEntity")
        return resultEntity
    }

    // Maps Alipay result status codes to user-facing messages
    fun resolvePayCode(context: Context, code: Int?): String = context.getString(
        when (code) {
            9000 -> R.string.alipay_errcode_success
            8000 -> R.string.alipay_errcode_handling
            4000 -> R.string.alipay_errcode_fail
            6001 -> R.string.alipay_errcode_cancel
            6002 -> R.string.alipay_errcode_network
            else -> R.string.errcode_unknown
        })
}

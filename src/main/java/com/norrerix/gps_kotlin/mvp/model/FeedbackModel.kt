/*
 * Sends a phone number and description as feedback and returns the server's Boolean reply as an
 * observable, with RxUtil's schedulers applied.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable

class FeedbackModel{
    fun submitFeedback(phone:String,describe:String) : Observable<Boolean>?{
        return RxUtil.requestNetwork(RetrofitClient.client!!.feedBack(phone,describe))
            ?.compose(RxUtil.applySchedulers())
    }
}

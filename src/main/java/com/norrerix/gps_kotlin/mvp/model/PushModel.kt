/*
 * Binds and unbinds this device for push notifications on the server. bindPush sends the
 * comma-joined car ids from Glob.teamAndCar with the client id and service language, and stores
 * the client id under "bind_client_id" only once the request completes. unbindPush uses that
 * stored id by default. checkUnbindOnUserNameUpdate compares a new name with the stored
 * "bind_user_name" and, when they differ, unbinds the old client id.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.bleaccount.util.join
import com.norrerix.gps_kotlin.GApplication
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.LocaleUtil
import com.norrerix.gps_kotlin.utils.RxUtil
import com.norrerix.gps_kotlin.utils.SpUtil
import io.reactivex.Observable

object PushModel {

    private val spUtil = SpUtil.getInstance(GApplication.context)

    /**
     * 获取服务语言
     */
    private val langWithCountry: String
        get() = LocaleUtil.serviceLanguage

    /**
     * 推送绑定
     */
    fun bindPush(clientId: String): Observable<Void>? {
        // Stays empty when there is no team or car list, so the bind is then sent with no car ids.
        var carIds = ""
        Glob.teamAndCar?.let { teamAndCar ->
            teamAndCar.cars?.let {
                carIds = join(",", it.map { it.carId }) ?: ""
            }
        }
        return RxUtil.requestNetwork(RetrofitClient.client!!.bindPush(carIds, clientId, langWithCountry))
                ?.compose(RxUtil.applySchedulers())
                ?.doOnComplete {
                    // A failed bind leaves the previously stored id in place, and the default
                    // argument of unbindPush still uses it.
                    spUtil.saveOrUpdate("bind_client_id", clientId)
                }
    }

    /**
     * 推送解绑
     */
    fun unbindPush(clientId: String = spUtil.find("bind_client_id") ?: ""): Observable<Void>? {
        // With no stored id this completes at once without a network call.
        return if (clientId.isNotEmpty()) {
            RxUtil.requestNetwork(RetrofitClient.client!!.unChainPushService(clientId))
                    ?.compose(RxUtil.applySchedulers())
        } else {
            Observable.empty()
        }
    }

    /**
     * 用户名修改后检查解绑
     */
    fun checkUnbindOnUserNameUpdate(name: String): Observable<Void>? {
        // Returns null when either stored value is missing, the name is unchanged or the id is
        // empty, so callers must handle null.
        return spUtil.find("bind_user_name")?.let {
            spUtil.find("bind_client_id")?.let { clientId ->
                if (name != it && clientId.isNotEmpty()) {
                    // The stored id is deleted before the unbind runs, whatever its outcome. The
                    // captured clientId still goes into the request.
                    spUtil.saveOrUpdate("bind_user_name", name)
                    spUtil.delete("bind_client_id")
                    unbindPush(clientId)
                } else null
            }
        }
    }
}

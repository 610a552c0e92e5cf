/*
 * Holds the main screen's requests for online state, last positions and remote messages, each
 * built on RetrofitClient.client and run through RxUtil.requestNetwork and then
 * RxUtil.applySchedulers.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.mvp.model.bean.Online
import com.norrerix.gps_kotlin.mvp.model.bean.Position
import com.norrerix.gps_kotlin.mvp.model.bean.RemoteMsg
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable

class MainModel {
    /**
     * 车辆在线状态
     */
    fun getOnline(): Observable<MutableList<Online>>? {
        return RxUtil.requestNetwork(RetrofitClient.client?.getCarsOnline()!!)?.compose(RxUtil.applySchedulers())
    }

    /**
     * 获取位置
     */
    fun getLastPosition(carIds: String): Observable<List<Position>>? {
        // carIds is sent as given, alongside Glob.userMap, while LoginModel makes the same call
        // with comma-joined ids.
        return RxUtil.requestNetwork(RetrofitClient.client?.getCarsLastPosition(Glob.userMap, carIds)!!)
                ?.compose(RxUtil.applySchedulers())
    }

    fun obtainRemoteMsg(): Observable<RemoteMsg>? {
        return RxUtil.requestNetwork(RetrofitClient.client?.obtainRemoteMsg()!!)
                ?.compose(RxUtil.applySchedulers())
    }
}

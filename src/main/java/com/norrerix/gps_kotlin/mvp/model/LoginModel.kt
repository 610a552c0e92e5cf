/*
 * Wraps the login, server-list and team/car requests for the login screen as Rx observables, each
 * built from RetrofitClient.client and passed through RxUtil.applySchedulers. Login stores each
 * value it emits in userType. getTeamCarData chains two requests and merges the car positions into
 * the car list. It then sorts the list and publishes the result to SpUtil storage and to
 * Glob.teamAndCar. Readers of either of those see a new load only after its observable emits.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.bleaccount.util.gson
import com.norrerix.bleaccount.util.join
import com.norrerix.gps_kotlin.GApplication
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.mvp.model.bean.Server
import com.norrerix.gps_kotlin.mvp.model.bean.TeamAndCar
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.LocalLoader
import com.norrerix.gps_kotlin.utils.LocaleUtil
import com.norrerix.gps_kotlin.utils.RxUtil
import com.norrerix.gps_kotlin.utils.SpUtil
import com.norrerix.gps_kotlin.utils.initTeam
import com.norrerix.gps_kotlin.utils.updatePosition
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

/**
 * 登录界面
 */
object LoginModel {
    /**
     * Backed by LocalLoader under the key USER_TYPE, and overwritten by each value that login
     * emits.
     */
    var userType by LocalLoader<Int?>("USER_TYPE")

    fun login(name: String, pwd: String, isExperience: Boolean): Observable<Int>? {
        // isExperience is sent as 1 when true and as null otherwise, together with
        // LocaleUtil.serviceLanguage.
        return RxUtil.requestNetwork(RetrofitClient.client!!.loginWithNoType(name, pwd, LocaleUtil.serviceLanguage, if (isExperience) 1 else null))?.compose(RxUtil.applySchedulers())?.doOnNext { userType = it }
    }

    /**
     * 获取可以登录的服务器列表
     */
    fun obtainServerList(): Observable<MutableList<Server>>? {
        // Returns null instead of building a request when no client exists yet.
        val retrofitPart = RetrofitClient.client ?: return null
        return retrofitPart.getServerList(LocaleUtil.serviceLanguage)?.map { it.ServerList }?.compose(RxUtil.applySchedulers())
    }

    fun getTeamCarData(): Observable<TeamAndCar>? {
        return RxUtil.requestNetwork(RetrofitClient.client?.getTeamCarData()!!)
                ?.flatMap {
                    //it -> 第一个接口返回回来的数据
                    //extraData -> 第二个接口返回的数据（位置）
                    val ids = join(",", it.cars.map { it.carId })
                    // Car ids are joined with commas, so cars 3 and 7 give "3,7", and are sent
                    // with Glob.userMap to fetch last positions.
                    var positionData = RxUtil.requestNetwork(RetrofitClient.client?.getCarsLastPosition(Glob.userMap, ids)!!)
                    // Pairs the first response with the position data, and because one side is
                    // Observable.just, at most one pair is emitted.
                    Observables.zip(Observable.just(it), positionData!!)
                }
                ?.map { (it, extraData) ->
                    //服务器时间，取日期部分
                    val date = it.serverCurrentTime?.split(" ")?.getOrNull(0)
                    // Only the text before the first space of serverCurrentTime is kept and given
                    // to every car, and if that time is null no car is changed.
                    date?.let { date -> it.cars.forEach { car->car.setServerDate(date) } }

                    //更新车辆位置、排序、初始化车辆数据
                    it.cars.updatePosition(extraData)
                    if (it.cars.size > 1) {
                        it.cars.sortBy { it.carNO }
                    }
                    it.teams?.let {
                        if (it.size > 1)
                            it.sortBy { it.teamName }
                    }
                    it.initTeam()

                    // Saved as JSON under team_and_car and set on Glob before it is emitted, so
                    // subscribers find both already updated.
                    SpUtil.getInstance(GApplication.context).saveOrUpdate("team_and_car", gson.toJson(it))
                    Glob.teamAndCar = it
                    it
                }
                ?.compose(RxUtil.applySchedulers())
    }

}

/*
 * Keeps app-wide session state in one singleton: the login flag, the saved user list, the current
 * team-and-car data indexed by id, the monitored cars and the focused car. Assigning teamAndCar
 * rebuilds carsMap and teamsMap and clears monitorCars, which in turn resets focusedCarId and can
 * emit "focus_car_update". onSaveInstanceState writes the ids and flags to a Bundle and persists
 * teamAndCar as JSON. onRestoreInstanceState reloads that JSON first, so the car ids can be
 * resolved through carsMap.
 */
package com.norrerix.gps_kotlin

import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.util.SparseArray
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorsalix.apollo.core.Apollo
import com.norrerix.bleaccount.util.gson
import com.norrerix.gps_kotlin.map.factory.MapClientProvider
import com.norrerix.gps_kotlin.mvp.model.LoginModel
import com.norrerix.gps_kotlin.mvp.model.bean.Car
import com.norrerix.gps_kotlin.mvp.model.bean.Position
import com.norrerix.gps_kotlin.mvp.model.bean.Team
import com.norrerix.gps_kotlin.mvp.model.bean.TeamAndCar
import com.norrerix.gps_kotlin.mvp.model.bean.UserInfo
import com.norrerix.gps_kotlin.utils.DefaultLocalLoader
import com.norrerix.gps_kotlin.utils.SpUtil
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object Glob {

    private val EXTRA_FOCUSED_CAR_ID = "extra_focused_car_id"
    private val EXTRA_MONITOR_CAR_ID = "extra_monitor_car_id"
    private val EXTRA_AUTO_CHECK_VERSION = "extra_auto_check_version"

    var isLogin by DefaultLocalLoader("is_login", { false })
    val usersRecord: ArrayList<UserInfo> by lazy { loadUserConfig() }
    val userType
        get() = LoginModel.userType

    //获取地图类型
    val userMap
        get() = MapClientProvider.mapClient.getMapType()

    var autoCheckVersion = false//是否自动更新


    /**
     * 当前轨迹回放选择的数据集，用于轨迹回放和列表模式显示
     */
    var playbackPositions: List<Position> = emptyList()

    val carsMap = SparseArray<Car>()
    val teamsMap = SparseArray<Team>()

    @Volatile
    var focusedCarId: Int? = null
        set(value) {
            // Emits only on an actual change, so assigning the same id again does not notify
            // anyone.
            if (field != value) {
                field = value
                Apollo.emit("focus_car_update")
            }
        }

    val realAlarms: MutableList<Position> = ArrayList<Position>()
    var teamAndCar: TeamAndCar? = null
        set(value) {
            field = value
            // Runs initData on every assignment, including null, which empties both maps.
            initData(field)
        }

    /**
     * 当前选中的车辆，即中心车辆
     */
    @Volatile
    var monitorCars = emptyList<Car>()
        set(value) {
            field = value
            // Only a single monitored car becomes focused; for example, two cars give null.
            focusedCarId = if (field.size == 1) field.first().carId else null
        }

    fun onRestoreInstanceState(context: Context, savedInstanceState: Bundle) {
        // Restores only when teamAndCar is still null. teamAndCar must be set before the ids are
        // mapped, because carsMap is filled by its setter. Ids with no matching car are dropped.
        if (teamAndCar == null) {
            teamAndCar = SpUtil.getInstance(context).find("team_and_car")?.let {
                gson.fromJson<TeamAndCar>(it, object : TypeToken<TeamAndCar>() {}.type)
            }
            monitorCars = savedInstanceState.getIntArray(EXTRA_MONITOR_CAR_ID)?.map {
                carsMap[it]
            }?.filterNotNull() ?: emptyList()
            // The containsKey check keeps an absent key as null rather than the 0 that getInt
            // would return. This runs after monitorCars, so it overrides the focus chosen by that
            // setter.
            focusedCarId = if (savedInstanceState.containsKey(EXTRA_FOCUSED_CAR_ID)) {
                savedInstanceState
            } else {
                null
            }?.getInt(EXTRA_FOCUSED_CAR_ID)
            autoCheckVersion = savedInstanceState.getBoolean(EXTRA_AUTO_CHECK_VERSION)
        }
    }

    fun onSaveInstanceState(context: Context, outState: Bundle) {
        focusedCarId?.let {
            outState.putInt(EXTRA_FOCUSED_CAR_ID, it)
        }
        outState.putIntArray(EXTRA_MONITOR_CAR_ID, monitorCars.map {
            it.carId
        }.toIntArray())
        outState.putBoolean(EXTRA_AUTO_CHECK_VERSION, autoCheckVersion)
        saveTeamAndCar()
    }

    private var saveTime = 0L
    fun saveTeamAndCar() {
        teamAndCar?.apply {
            val newSaveTime = System.currentTimeMillis()
            // Saves when more than 30 seconds have passed or the clock went backwards. The first
            // call always saves because saveTime starts at 0. For example, with a save at t, a
            // call at t+10s is skipped and one at t+31s saves.
            if (newSaveTime < saveTime || newSaveTime - saveTime > 30 * DateUtils.SECOND_IN_MILLIS) {
                saveTime = newSaveTime
                saveTeamAndCarImpl(this)
            }
        }
    }

    private fun saveTeamAndCarImpl(team: TeamAndCar) {
        // The JSON serialisation and the write happen on the io scheduler, not on the caller's
        // thread.
        Observable
                .just(team)
                .observeOn(Schedulers.io())
                .subscribe {
                    SpUtil.getInstance(GApplication.context)
                            .saveOrUpdate("team_and_car", gson.toJson(it))
                }
    }

    private fun initData(value: TeamAndCar?) {
        // Clearing monitorCars first also sets focusedCarId to null through its setter.
        monitorCars = emptyList()
        carsMap.clear()
        value?.cars?.forEach { car ->
            carsMap.put(car.carId, car)
        }
        teamsMap.clear()
        value?.teams?.forEach {
            teamsMap.put(it.teamId, it)
        }
    }

    /**
     * Runs lazily on the first access to usersRecord. It returns an empty list when nothing is
     * stored under "lrl_user_list".
     */
    private fun loadUserConfig(): java.util.ArrayList<UserInfo> {
        var userList = ArrayList<UserInfo>()
        val json = SpUtil.getInstance(GApplication.context)
                .find("lrl_user_list")
        if (json != null) {
            userList = Gson().fromJson<java.util.ArrayList<UserInfo>>(json, object : TypeToken<java.util.ArrayList<UserInfo>>() {}.type)
        }
        return userList
    }
}

/*
 * Shows a drill-down list of teams and their cars where the user chooses which cars to monitor.
 * Edits go to a working copy of Glob.monitorCars and are written back only when the copy differs.
 * onCreate wires the adapter listeners, then counts cars on a computation thread before attaching
 * the list and the status radio bar. Team clicks move down a level and back presses move up
 * through Glob.teamsMap; each move rebuilds the list with the checked status filter and refreshes
 * the counts.
 */
package com.norrerix.gps_kotlin.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.Menu
import android.widget.RadioGroup

import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.annotations.Receive
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.TeamCarAdapter
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.model.bean.Car
import com.norrerix.gps_kotlin.mvp.model.bean.Team
import com.norrerix.gps_kotlin.mvp.model.bean.TeamAndCar
import com.norrerix.gps_kotlin.utils.TeamCarCounter
import com.norrerix.gps_kotlin.utils.bindExtra

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_list.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class ListActivity : BaseActivity() {

    /**
     * These extras are not used for display; finish only hands them back to MainActivity.
     */
    private val type: Int by bindExtra(EXTRA_TYPE)
    private val isExperience: Boolean by bindExtra(EXTRA_EXPERIENCE)

    // 从全局获取车辆及车队信息
    private val teamAndCar by lazy { Glob.teamAndCar ?: TeamAndCar(ArrayList(), ArrayList()) }

    // 从全局获得当前正在监控的车辆
    private val monitorCars by lazy { Glob.monitorCars.toMutableList() }
    // 当前所在的车队
    private lateinit var curTeam: Team

    private lateinit var adapter: TeamCarAdapter

    private lateinit var teamCarCounter: TeamCarCounter

    /**
     * Request code for SearchListActivity; a RESULT_OK reply closes this screen as well.
     */
    private val REQUEST_SEARCH = 1

    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_EXPERIENCE = "isExperience"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)

        // 设置工具栏
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.list)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener({
            onBackPressed()
        })

        toolbar.setOnMenuItemClickListener {

            // Commits the working selection before the search screen opens, emitting
            // monitor_cars_update if it changed.
            saveMonitorCars()

            startActivityForResult<SearchListActivity>(REQUEST_SEARCH)

            true
        }

        iv_confirm.setOnClickListener {
            saveMonitorCars()
            finish()
        }

        // 默认为当前车队为超级车队
        curTeam = Glob.teamAndCar?.superTeam ?: Team(0, 0, "",
                Glob.teamAndCar?.cars ?: ArrayList())

        // 车队与车辆的计数服务
        teamCarCounter = TeamCarCounter(teamAndCar.teams ?: arrayListOf(curTeam))

        // 初始化列表
        adapter = TeamCarAdapter(this, curTeam, monitorCars, teamCarCounter)

        // Drilling into a team rebuilds the list under the current status filter, then moves
        // curTeam so the radio counts follow the new team.
        adapter.setOnTeamClickListener(object : TeamCarAdapter.OnTeamClickListener {
            override fun onTeamClick(team: Team) {
                Log.i("ddd","parentid = ${team.parentId} teamid = ${team.teamId}")
                adapter.updateList(team, getStatusType())
                curTeam = team
                updateCarCount()
            }
        })

        adapter.setOnCarClickListener(object : TeamCarAdapter.OnCarClickListener {
            override fun onCarClick(car: Car) {
                Log.i("ddd","onclick" + car.toString())
                // Out-of-service cars are refused with a toast and never change the selection.
                if (car.isOutOfService()) {
                    // 停运车辆不允许加入追踪
                    toast(getString(R.string.MachineStop))
                } else {
                    // 追踪或取消追踪
                    if (monitorCars.contains(car)) {
                        monitorCars.remove(car)
                    } else{
                        // Monitoring is capped at 100 cars: adding a 101st is refused, while
                        // removal is always allowed.
                        if(monitorCars.size >= 100){
                            toast(getString(R.string.car_number_limit))
                        } else {
                            monitorCars.add(car)
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        })

        adapter.setOnSelectAllClickListener(object : TeamCarAdapter.OnSelectAllClickListener {
            override fun onSelectAllClick(isSelectAll: Boolean, cars: List<Car>) {
                Log.i("ddd", "isSelectAll-" + isSelectAll)
                // Deselecting removes every listed car, whether or not it is out of service.
                if (!isSelectAll) monitorCars.removeAll(cars)
                else {
                    // Only in-service cars not already monitored are candidates. For example, with
                    // 95 monitored and 8 candidates, 95 + 8 = 103 > 100, so none are added rather
                    // than a partial 5.
                    val addCars = cars.filter { !it.isOutOfService() }.minus(monitorCars)
                    if(monitorCars.size + addCars.size > 100){
                        toast(getString(R.string.car_number_limit))
                    } else {
                        monitorCars.addAll(addCars)
                    }
                }
                adapter.notifyDataSetChanged()
            }
        })

        //绘制需要一段时间，绘制完后才显示
        Observable.just(teamCarCounter)
                .observeOn(Schedulers.computation())
                .doOnNext { it.counterNow() }
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile { !isFinishing }
                .subscribe {
                    // Runs only after counterNow finishes and only while the activity is not
                    // finishing, so the list stays empty until counting is done.
                    recyclerView_team_car.layoutManager = LinearLayoutManager(this)
                    recyclerView_team_car.adapter = adapter

                    initRadioBar()
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK){
            finish()
        }
    }

    @Receive("monitor_cars_update")
    fun onReceiverMonitorCarsUpdate() {
        if(adapter != null){
            // Replaces the working copy with the global list, dropping any unsaved local edits.
            monitorCars.clear()
            monitorCars.addAll(Glob.monitorCars)
            adapter?.notifyDataSetChanged()
        }
    }

    @Receive("positions_update")
    fun onReceiverPositionsUpdate() {
        if(adapter == null){
            return
        }

        val tadapter = adapter
        // Positions changed: counts are refreshed on a computation thread and the list is redrawn
        // on the main thread, unless the activity is finishing.
        Observable.just(teamCarCounter)
                .observeOn(Schedulers.computation())
                .doOnNext { it.updateNow() }
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile { !isFinishing }
                .subscribe {
                    tadapter?.notifyDataSetChanged()
                }

    }

    private fun initRadioBar() {
        updateCarCount()
        radioGroup_type.check(R.id.radio_button_all)
        // A filter change rebuilds the list for curTeam only; counts are not touched because they
        // do not depend on the filter.
        radioGroup_type.setOnCheckedChangeListener { checkedGroup: RadioGroup, radioButton: Int ->
            adapter.updateList(curTeam, getStatusType())
        }
    }

    private fun updateCarCount() {
        // Counts come from teamCarCounter for the current team, so the labels read like "All(12)".
        val teamCarCount = teamCarCounter.getTeamCarCount(curTeam.teamId)

        radio_button_all.text = getString(R.string.all) + "(" + teamCarCount.total + ")"
        radio_button_online.text = getString(R.string.online) + "(" + teamCarCount.online + ")"
        radio_button_offline.text = getString(R.string.offline) + "(" + teamCarCount.offline + ")"
    }

    /**
     * Each radio button maps to a status code passed to updateList. Any other id falls back to
     * CAR_STATUS_ALL, the same as "all".
     */
    fun getStatusType() = when (radioGroup_type.checkedRadioButtonId) {
        R.id.radio_button_all -> TeamCarAdapter.CAR_STATUS_ALL
        R.id.radio_button_online -> TeamCarAdapter.CAR_STATUS_ONLINE
        R.id.radio_button_offline -> TeamCarAdapter.CAR_STATUS_OFFLINE
        R.id.radio_button_unused -> TeamCarAdapter.CAR_STATUS_UNUSED
        else -> TeamCarAdapter.CAR_STATUS_ALL
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.list_menu, menu)
        return true
    }

    override fun onBackPressed() {
        Log.i("ddd", "parentid = ${curTeam.parentId}")
        //若可以找到则表示找到上一级车队，若找不到则表示就是超级车队
        val parentTeam = Glob.teamsMap[curTeam.parentId]
        // A parent found in Glob.teamsMap means one level up, handled like a team click; no entry
        // means this is the top team, so the selection is saved and the screen closes.
        if (parentTeam == null) {
            //到达顶级team，执行返回时保存监控的车辆
            saveMonitorCars()
            super.onBackPressed()
        } else {
            adapter.updateList(parentTeam, getStatusType())
            curTeam = parentTeam
            updateCarCount()
        }
    }

    override fun finish() {
        startActivity<MainActivity>(EXTRA_TYPE to type,
                EXTRA_EXPERIENCE to isExperience)
        // MainActivity is started before the real finish, so the confirm button, back at the top
        // and a search result all return there with the original extras.
        super.finish()
    }

    /**
     * Change detection: the sizes differ, or some global car is missing locally. Equal sizes with
     * every global car present count as unchanged, so leaving without edits emits nothing.
     */
    private fun saveMonitorCars() {
        // 保存监控信息
        if (Glob.monitorCars.size != monitorCars.size || Glob.monitorCars.minus(monitorCars).isNotEmpty()) {
            Glob.monitorCars = monitorCars.toList()
            // Tells receivers such as onReceiverMonitorCarsUpdate that Glob.monitorCars now holds
            // the new selection.
            Apollo.emit("monitor_cars_update")
        }
    }
}

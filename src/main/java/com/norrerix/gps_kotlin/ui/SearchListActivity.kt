/*
 * Searches the shared team and car data for a typed key, shows the matches in a list, and lets a
 * tap on a car either focus it or add it to the monitored cars. The cars list is the adapter's own
 * backing list, so each search clears and refills it in place, then refreshes the adapter and the
 * count labels. The radio buttons filter the same results by status, while the labels always count
 * the full results. Changes to the monitored cars are kept in a local copy and copied to Glob only
 * when saveMonitorCars finds a difference, and then an event is emitted and the activity closes
 * with RESULT_OK.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.widget.Toast

import com.lorsalix.apollo.core.Apollo
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.CarAdapter
import com.norrerix.gps_kotlin.adapter.TeamCarAdapter
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.model.bean.Car
import com.norrerix.gps_kotlin.mvp.model.bean.TeamAndCar
import com.norrerix.gps_kotlin.utils.getCarListBySearch

import kotlinx.android.synthetic.main.activity_search_list.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class SearchListActivity : BaseActivity() {

    /**
     * Uses a TeamAndCar built from two empty lists when the global one is null.
     */
    private val teamAndCar: TeamAndCar = Glob.teamAndCar ?: TeamAndCar(ArrayList(), ArrayList())

    private val cars: MutableList<Car> = ArrayList()

    /**
     * Local copy of the monitored cars, so taps change Glob only through saveMonitorCars.
     */
    private val monitorCars: MutableList<Car> = Glob.monitorCars.toMutableList()

    private lateinit var adapter: CarAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_list)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.search)

        adapter = CarAdapter(this, cars, monitorCars)

        recyclerView_car.layoutManager = LinearLayoutManager(this)
        recyclerView_car.adapter = adapter

        adapter.setOnCarClickListener(object : CarAdapter.OnCarClickListener {

            override fun onCarClick(car: Car) {
                Log.i("ddd", "onclick" + car.toString())
                // Out-of-service cars are rejected before the monitored check, so even a monitored
                // one cannot be focused here.
                if (car.isOutOfService()) {
                    Toast.makeText(this@SearchListActivity, getString(R.string.MachineStop), Toast.LENGTH_SHORT).show()
                } else if (monitorCars.contains(car)) {
                    Glob.focusedCarId = car.carId
                    setResult(RESULT_OK)
                    finish()
                } else {
                    // With 100 cars already monitored, tapping a new car only shows a toast and
                    // the activity stays open.
                    if (monitorCars.size >= 100) {
                        Toast.makeText(this@SearchListActivity, getString(R.string.car_number_limit), Toast.LENGTH_SHORT).show()
                        return
                    }
                    monitorCars.add(car)
                    saveMonitorCars(car)
                    setResult(RESULT_OK)
                    finish()
                }
            }

        })

        btn_search.onClick {
            val search = ed_search.text
            // Empty input keeps the previous results and counts.
            if (search.isNotEmpty()) {
                val key = search.toString()
                cars.clear()
                val list = teamAndCar.getCarListBySearch(key)
                cars.addAll(list)
                adapter.updateList(cars, getStatusType())
                updateCarCount()
            }
        }

        initRadioBar()
    }

    private fun saveMonitorCars(focusedCar: Car) {
        // Publishes only when the sets differ: the sizes differ, or a global car is missing
        // locally. After an add, local has one more car (for example 4 against 3), so the size
        // check fires.
        if (Glob.monitorCars.size != monitorCars.size || Glob.monitorCars.minus(monitorCars).isNotEmpty()) {
            Glob.monitorCars = monitorCars.toList()
            Glob.focusedCarId = focusedCar.carId
            // Subscribers to this event learn that Glob.monitorCars changed.
            Apollo.emit("monitor_cars_update")
        }
    }

    private fun initRadioBar() {

        updateCarCount()

        radioGroup_type.check(R.id.radio_button_all)

        // Filter changes only re-filter the current results; the counts stay the same because cars
        // has not changed.
        radioGroup_type.setOnCheckedChangeListener { radioGroup, i -> adapter.updateList(cars, getStatusType()) }

    }

    private fun updateCarCount() {
        // The counts cover all search results, whichever filter is checked.
        radio_button_all.text = "${getString(R.string.all)}(${cars.size})"
        radio_button_online.text = "${getString(R.string.online)}(${cars.filter { it.online }.size})"
        radio_button_offline.text = "${getString(R.string.offline)}(${cars.filter { !it.online }.size})"
    }

    /**
     * Maps the checked filter button to the status code passed to the adapter; an unknown id falls
     * back to CAR_STATUS_ALL, as for "all".
     */
    fun getStatusType(): Int {
        return when (radioGroup_type.checkedRadioButtonId) {
            R.id.radio_button_all -> TeamCarAdapter.CAR_STATUS_ALL
            R.id.radio_button_online -> TeamCarAdapter.CAR_STATUS_ONLINE
            R.id.radio_button_offline -> TeamCarAdapter.CAR_STATUS_OFFLINE
            R.id.radio_button_unused -> TeamCarAdapter.CAR_STATUS_UNUSED
            else -> TeamCarAdapter.CAR_STATUS_ALL
        }
    }
}

/*
 * Shows the cars from the global team data that are almost out of service, sorted by validDays in
 * ascending order. Both the list and the adapter are lazy, so they are built when onCreate
 * attaches the adapter and show the data only as it was at that moment.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.ServiceTimeAdapter
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.model.bean.Car

import kotlinx.android.synthetic.main.activity_service_time.*

class ServiceTimeActivity : BaseActivity() {


    private val monitorCars: List<Car> by lazy {
        getAlmostOutOfServiceCars()
    }

    private val adapter: ServiceTimeAdapter by lazy {
        ServiceTimeAdapter(this, monitorCars)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_time)
        toolbar_title.text = getString(R.string.service_time_title)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        recyclerView_out_of_service.layoutManager = LinearLayoutManager(this)
        recyclerView_out_of_service.adapter = adapter
    }

    private fun getAlmostOutOfServiceCars(): List<Car> {
        // Null team data or a null car list gives an empty list.
        return Glob.teamAndCar?.cars?.filter { it.isAlmostOutOfService() }?.sortedBy { it.validDays } ?: listOf()
    }

}

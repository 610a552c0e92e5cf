/*
 * Lists the monitored cars, sorted by registration, and lets the user focus one or delete entries.
 * Deletions act on a private copy of Glob.monitorCars. A save item appears after the first
 * deletion; pressing it writes the copy back to Glob, emits monitor_cars_update through Apollo and
 * closes the screen. Leaving by the back arrow or by choosing a car drops unsaved deletions.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import com.lorsalix.apollo.core.Apollo
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.MonitorCarAdapter
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.model.bean.Car

class MonitorListActivity : BaseActivity() {
    /**
     * A copy, so removals stay local until saved; the sort is skipped for zero or one car.
     */
    private val monitorCars: MutableList<Car> by lazy {
        val cars = Glob.monitorCars.toMutableList()
        if (cars.size > 1) cars.sortBy { it.carNO }
        cars
    }
    private val adapter: MonitorCarAdapter by lazy {
        MonitorCarAdapter(this, monitorCars)
    }
    private var saveMenu: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_list)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = ""

        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.MonitorList)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        adapter.setOnCarClickListener(object : MonitorCarAdapter.OnCarClickListener {
            override fun onCarClick(car: Car) {
                Glob.focusedCarId = car.carId
                finish()
            }
        })
        adapter.setOnDeleteClickListener(object : MonitorCarAdapter.OnDeleteClickListener {
            override fun onDeleteClick(position: Int) {
                monitorCars.removeAt(position)
                adapter.notifyItemRemoved(position)
                // Null until the options menu exists; the safe call then skips this step.
                saveMenu?.isVisible = true
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView_monitor_car).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView_monitor_car).adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val saveMenu = menu.add(getString(R.string.driver_info_save))
        // Hidden until the sizes differ, e.g. 3 global cars against 2 after one deletion, so a
        // rebuilt menu keeps the item visible.
        saveMenu.isVisible = monitorCars.size != Glob.monitorCars.size
        saveMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        saveMenu.setOnMenuItemClickListener {
            saveMonitorCars()
            finish()
            true
        }
        this.saveMenu = saveMenu
        return super.onCreateOptionsMenu(menu)
    }

    private fun saveMonitorCars() {
        // Writes back only when the size or the contents changed, and stores a separate copy, so
        // later edits here cannot reach Glob.
        if (Glob.monitorCars.size != this.monitorCars.size || (Glob.monitorCars - this.monitorCars).isNotEmpty()) {
            Glob.monitorCars = this.monitorCars.toList()
            Apollo.emit("monitor_cars_update")
        }
    }
}

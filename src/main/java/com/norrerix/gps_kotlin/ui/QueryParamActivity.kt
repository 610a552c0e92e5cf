/*
 * Lists parameter queries for the car currently focused in Glob and sends the chosen one as a
 * command through CommandPresenter. onCreate looks the car up once and gives it to the adapter. A
 * tap on an item reports a car and a command name back to the click handler here. Errors from the
 * presenter appear only as toasts.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.widget.Toast

import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.QueryParamAdapter
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.contract.CommandContract
import com.norrerix.gps_kotlin.mvp.model.bean.Car
import com.norrerix.gps_kotlin.mvp.model.bean.Command
import com.norrerix.gps_kotlin.mvp.presenter.CommandPresenter

import kotlinx.android.synthetic.main.activity_query_param.*

class QueryParamActivity : BaseActivity(), CommandContract.View {

    var car : Car? = null
    val presenter = CommandPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_query_param)
        // Stays null when no car is focused or the id is missing from carsMap; the adapter then
        // receives null.
        car = Glob.focusedCarId?.let { Glob.carsMap[it] }
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onStop()
    }

    override fun showErrMsg(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun initView() {
        toolbar_title.text = getString(R.string.remote_query_paras)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener { finish() }


        val adapter = QueryParamAdapter(this, car)
        // The lambda's car parameter shadows the field. Clicks with a null car or an empty name
        // are dropped, which is why the !! below cannot fail.
        adapter.onItemClickListener = { car, commandName ->
            if (car != null && !TextUtils.isEmpty(commandName)) {
                sendCommand(car, commandName!!)
            }
        }

        rcl_query_param.layoutManager = LinearLayoutManager(this)
        rcl_query_param.adapter = adapter
    }

    private fun sendCommand(car: Car, commandName: String) {
        val command = Command(car.carId, 0, commandName, null)
        presenter.sendCommand(command)
    }
}

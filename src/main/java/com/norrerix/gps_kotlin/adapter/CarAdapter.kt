/*
 * Shows a list of cars in a RecyclerView, binding each through holders made by the factory from
 * Config and handing taps to an optional listener. The shown list starts as the unfiltered source
 * and is replaced by a status-filtered copy on each updateList call, which then redraws every row.
 */
package com.norrerix.gps_kotlin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.norrerix.gps_kotlin.adapter.holder.AbsCarHolder
import com.norrerix.gps_kotlin.config.Config
import com.norrerix.gps_kotlin.mvp.model.bean.Car
import com.norrerix.gps_kotlin.utils.filterCarListByStatus

class CarAdapter(val context: Context, private var source: List<Car>, private val monitorCars: List<Car>) : RecyclerView.Adapter<AbsCarHolder>() {
    private var carList: List<Car> = source
    private var carClickListener: OnCarClickListener? = null

    override fun onBindViewHolder(holder: AbsCarHolder, position: Int) {
        val car = carList[position]
        holder.bind(car, position)
        // The listener is read at tap time, so one set after binding still applies; with none set,
        // a tap does nothing.
        holder.itemView.setOnClickListener{ carClickListener?.onCarClick(car) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsCarHolder =
            Config.getViewHolderFactory().createCarViewHolder(parent, monitorCars)

    override fun getItemCount(): Int  = carList.size

    fun updateList(source: List<Car>, status: Int) {
        this.source = source
        this.carList = source.filterCarListByStatus(status)
        notifyDataSetChanged()
    }

    fun setOnCarClickListener(listener: OnCarClickListener) {
        this.carClickListener = listener
    }

    interface OnCarClickListener {
        fun onCarClick(car: Car)
    }
}

/*
 * Fills one car row of a list with an online or offline icon, the car and machine numbers, a
 * status text, the locate way of the car's position and a monitor checkbox. The checkbox state
 * comes from a list of monitored cars that the holder keeps by reference and reads again on every
 * bind.
 */
package com.norrerix.gps_kotlin.adapter.holder

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.Car
import com.norrerix.gps_kotlin.utils.getDisplayCarStatsWithOutOfService
import com.norrerix.gps_kotlin.utils.getDisplayLocateWay

class CarHolder(parent: ViewGroup, private val monitorCars: List<Car>) : AbsCarHolder(parent) {

    override fun bind(car: Car, position: Int) {
        // Online cars get the online icon; every other car gets the offline one.
        when {
            // Each lookup uses ?., so a view missing from the layout is skipped instead of
            // throwing.
            car.online -> itemView.findViewById<ImageView>(R.id.image_icon)?.setImageResource(R.drawable.icon_list_car_online)
            else -> itemView.findViewById<ImageView>(R.id.image_icon)?.setImageResource(R.drawable.icon_list_car_offline)
        }
        itemView.findViewById<TextView>(R.id.text_carNO)?.text = car.carNO
        itemView.findViewById<TextView>(R.id.text_machineNO)?.text = car.machineNO
        itemView.findViewById<TextView>(R.id.text_status)?.text = car.getDisplayCarStatsWithOutOfService()
        itemView.findViewById<TextView>(R.id.text_locate_way)?.text = car.position.getDisplayLocateWay()
        // Checked when monitorCars holds a car equal to this one by Car's equals; changes to that
        // list show only when the row is bound again.
        itemView.findViewById<CheckBox>(R.id.cb_monitor)?.isChecked = monitorCars.contains(car)
    }
}

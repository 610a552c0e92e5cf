/*
 * Lists cars in a RecyclerView with each car's number and a service status line. The status line
 * is built per bind by getServiceMessage from the car's out-of-service flag and its remaining
 * valid days. There is no click handling.
 */
package com.norrerix.gps_kotlin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.Car

class ServiceTimeAdapter(val context: Context, private val source: List<Car>) : RecyclerView.Adapter<ServiceTimeAdapter.CarHolder>() {
    override fun onBindViewHolder(holder: CarHolder, position: Int) {
        val car = source[position]
        holder.carNO.text = car.carNO
        holder.message.text = getServiceMessage(car)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarHolder {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.layout_service_time_item, parent, false)
        return CarHolder(view)
    }

    override fun getItemCount() = source.size

    inner class CarHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carNO = itemView.findViewById<View>(com.norrerix.tbituser.R.id.text_carNO) as TextView
        val message = itemView.findViewById<View>(com.norrerix.tbituser.R.id.text_message) as TextView
    }

    /**
     * A car that is out of service, or has zero or negative validDays, gets the ServiceStop text.
     * Otherwise validDays is formatted into valid_days. For example, an in-service car with 30
     * days gets valid_days filled with 30, while one with 0 days gets ServiceStop.
     */
    private fun getServiceMessage(car: Car): String {
        val isServiceStop = car.isOutOfService()
        val validDays = car.validDays
        val serviceMsg: String = if (isServiceStop || validDays <= 0) {
            context.getString(R.string.ServiceStop)
        } else {
            context.getString(R.string.valid_days, validDays)
        }
        return serviceMsg
    }
}

/*
 * Shows a list of cars in a RecyclerView, each row with its number and a delete control, and
 * forwards taps to listeners registered through the two setters. A row tap hands the Car itself to
 * the car listener. A delete tap hands over only the holder's current adapter position, so the
 * receiver must map that position back to its own data. Both listeners start out null, and taps
 * made before registration are dropped.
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

class MonitorCarAdapter(val context: Context, source: List<Car>) : RecyclerView.Adapter<MonitorCarAdapter.CarHolder>() {

    private var onDeleteClickListener: OnDeleteClickListener? = null
    private var carClickListener: OnCarClickListener? = null
    private var source: List<Car> = source
    /**
     * This refers to the same list object as source, not a copy, so rows reflect that list's
     * contents each time they are bound.
     */
    private var carList: List<Car>

    init {
        this.carList = this.source
    }

    override fun onBindViewHolder(holder: CarHolder, position: Int) {
        val car = carList[position]
        holder.carNO.text = car.carNO
        // The listener captures the car bound here. When the holder is rebound for another row,
        // this listener is replaced with one for the new car.
        holder.itemView.setOnClickListener {
            carClickListener?.onCarClick(car)
        }
        holder.delete.setOnClickListener {
            // Ignore clicks on a holder that no longer has a valid position
            holder.adapterPosition.takeIf { it >= 0 }?.also { onDeleteClickListener?.onDeleteClick(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarHolder {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_monitor_car_item, parent, false)
        return CarHolder(view)
    }

    override fun getItemCount(): Int {
        return carList.size
    }

    fun setOnCarClickListener(listener: OnCarClickListener) {
        this.carClickListener = listener
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickListener) {
        this.onDeleteClickListener = listener
    }

    interface OnCarClickListener {
        fun onCarClick(car: Car)
    }

    interface OnDeleteClickListener {
        fun onDeleteClick(position: Int)
    }

    inner class CarHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carNO: TextView = itemView.findViewById<View>(R.id.text_carNO) as TextView
        val delete: TextView = itemView.findViewById<View>(R.id.text_delete) as TextView
    }
}

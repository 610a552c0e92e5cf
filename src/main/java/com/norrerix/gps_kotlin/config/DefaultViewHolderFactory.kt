/*
 * Builds a CarHolder for each car row, handing it the parent view group and the full list of
 * monitored cars.
 */
package com.norrerix.gps_kotlin.config

import android.view.ViewGroup
import com.norrerix.gps_kotlin.adapter.holder.AbsCarHolder
import com.norrerix.gps_kotlin.adapter.holder.CarHolder
import com.norrerix.gps_kotlin.mvp.model.bean.Car

object DefaultViewHolderFactory : IViewHolderFactory {
    override fun createCarViewHolder(parent: ViewGroup,monitorCars:List<Car>): AbsCarHolder = CarHolder(parent,monitorCars)
}

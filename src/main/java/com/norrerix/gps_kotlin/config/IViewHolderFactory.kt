/*
 * Creates car row holders; each implementation chooses which AbsCarHolder subclass to return.
 */
package com.norrerix.gps_kotlin.config

import android.view.ViewGroup
import com.norrerix.gps_kotlin.adapter.holder.AbsCarHolder
import com.norrerix.gps_kotlin.mvp.model.bean.Car

interface IViewHolderFactory{
    fun createCarViewHolder(parent:ViewGroup,monitorCars:List<Car>):AbsCarHolder
}

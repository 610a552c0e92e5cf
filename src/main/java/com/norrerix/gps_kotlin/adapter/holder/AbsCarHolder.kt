/*
 * Base holder for car rows that inflates the car item layout against the parent with attachToRoot
 * false, since RecyclerView attaches rows itself; subclasses supply bind.
 */
package com.norrerix.gps_kotlin.adapter.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.Car

abstract class AbsCarHolder(parent: ViewGroup) :
        AbsBindViewHolder<Car>(
            (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.layout_car_item, parent, false))

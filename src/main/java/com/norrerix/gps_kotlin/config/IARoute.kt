/*
 * Navigation hook whose car id defaults to the currently focused car's id.
 */
package com.norrerix.gps_kotlin.config

import android.content.Context
import com.norrerix.gps_kotlin.Glob

interface IARoute {

    /**
     * 跳转到车辆策略界面
     */
    fun startCarPolicyActivity(context: Context, type:Int, carId:Int? = Glob.focusedCarId)
}

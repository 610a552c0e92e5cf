/*
 * Opens the car policy screen with the car id and type as extras. When the car id is null, nothing
 * is started.
 */
package com.norrerix.gps_kotlin.config

import android.content.Context
import com.norrerix.gps_kotlin.ui.ModifyCarPolicyActivity
import org.jetbrains.anko.internals.AnkoInternals

class DefaultARouter : IARoute {

    override fun startCarPolicyActivity(context: Context, type: Int, carId: Int?) {
        carId?.let {
            AnkoInternals.internalStartActivity(context, ModifyCarPolicyActivity::class.java, arrayOf(ModifyCarPolicyActivity.EXTRA_CARID to it, ModifyCarPolicyActivity.EXTRA_TYPE to type))
        }
    }

}

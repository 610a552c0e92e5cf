/*
 * A BaseAppMapFragment whose map is a BMap built on the mapView inside the fragment_bmap layout.
 */
package com.norrerix.gps_kotlin.ui.fragment

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.map.BMap
import com.norrerix.gps_kotlin.map.IBaseMap
import org.jetbrains.anko.bundleOf

open class BAppMapFragment : BaseAppMapFragment() {
    companion object {
        /**
         * Puts type and isExperience into the arguments bundle, which Android keeps when it
         * recreates the fragment, unlike constructor parameters.
         */
        fun newInstance(type: Int, isExperience: Boolean): BAppMapFragment {
            val fragment = BAppMapFragment()
            val args = bundleOf(
                    "type" to type,
                    "isExperience" to isExperience
            )
            fragment.arguments = args
            return fragment
        }
    }

    override fun getInflateLayout(): Int {
        return R.layout.fragment_bmap
    }

    override fun initMap(): IBaseMap {
        return BMap(getView()!!, R.id.mapView)
    }
}

/*
 * Google-map version of BaseTrackAppMapFragment. It reuses the fragment_gmap layout and puts a
 * GMap in R.id.map through the child fragment manager.
 */
package com.norrerix.gps_kotlin.ui.fragment

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.map.GMap
import com.norrerix.gps_kotlin.map.IBaseMap
import org.jetbrains.anko.bundleOf

class GTrackAppMapFragment : BaseTrackAppMapFragment() {

    companion object {
        /**
         * Packs type and isExperience into the arguments under the keys "type" and "isExperience",
         * the same as GAppMapFragment.newInstance.
         */
        fun newInstance(type: Int, isExperience: Boolean): GTrackAppMapFragment {
            val fragment = GTrackAppMapFragment()
            val bundle = bundleOf(
                    "type" to type,
                    "isExperience" to isExperience
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getInflateLayout(): Int {
        return R.layout.fragment_gmap
    }

    override fun initMap(): IBaseMap {
        return GMap(childFragmentManager, R.id.map)
    }
}

/*
 * Playback screen that supplies BasePlayBackFragment with a GMap, placed in R.id.map through the
 * child fragment manager.
 */
package com.norrerix.gps_kotlin.ui.fragment

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.map.GMap
import com.norrerix.gps_kotlin.map.IBaseMap

class GPlayBackFragment : BasePlayBackFragment() {

    override fun getInflateLayout(): Int {
        return R.layout.fragment_g_play_back
    }

    override fun initMap(): IBaseMap {
        return GMap(childFragmentManager, R.id.map)
    }

}

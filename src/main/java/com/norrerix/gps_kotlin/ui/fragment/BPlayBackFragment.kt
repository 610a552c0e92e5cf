/*
 * A BasePlayBackFragment whose map is a BMap on the view inflated from the viewStub_bmap stub, so
 * the map layout is created only when initMap runs.
 */
package com.norrerix.gps_kotlin.ui.fragment

import android.view.ViewStub
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.map.BMap
import com.norrerix.gps_kotlin.map.IBaseMap

class BPlayBackFragment : BasePlayBackFragment() {
    override fun getInflateLayout(): Int {
        return R.layout.fragment_b_play_back
    }

    override fun initMap(): IBaseMap {
        return BMap(getView()!!.findViewById<ViewStub>(R.id.viewStub_bmap).inflate(), R.id.mapView)
    }
}

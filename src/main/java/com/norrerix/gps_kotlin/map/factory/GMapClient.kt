/*
 * Second map backend singleton that mirrors BMapClient with map type 1, its own G-prefixed
 * fragments and the layout_gmap layout, and delegates the factory methods to GMapFactory. Unlike
 * BMapClient, it does no SDK setup when initialized.
 */
package com.norrerix.gps_kotlin.map.factory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.ui.fragment.GAppMapFragment
import com.norrerix.gps_kotlin.ui.fragment.GPlayBackFragment
import com.norrerix.gps_kotlin.ui.fragment.GTrackAppMapFragment

object GMapClient: IMapClient,IMapFactory by GMapFactory{

    private var mapType = 1

    init {
        // Reassigns the value the property initializer already set, so the map type stays 1.
        mapType = 1
    }


    override fun getMapType(): Int{
        return mapType
    }

    override fun createMapFragment(type: Int, isExperience: Boolean): GAppMapFragment {
        return GAppMapFragment.newInstance(type,isExperience)
    }

    override fun createTrackMapFragment(type: Int, isExperience: Boolean): GTrackAppMapFragment {
        return GTrackAppMapFragment.newInstance(type,isExperience)
    }

    override fun createPlayBackFragment(): GPlayBackFragment {
        return GPlayBackFragment()
    }

    override fun createMapView(context: Context): View {
        return  LayoutInflater.from(context).inflate(R.layout.layout_gmap,null)
    }
}

/*
 * Extends the map factory with UI creation: map, track-map and playback fragments, plus a plain
 * map View. Screens get provider-specific fragments through this one interface, and getMapType
 * reports an Int type.
 */
package com.norrerix.gps_kotlin.map.factory

import android.content.Context
import android.view.View

import com.norrerix.gps_kotlin.ui.fragment.BaseAppMapFragment
import com.norrerix.gps_kotlin.ui.fragment.BasePlayBackFragment
import com.norrerix.gps_kotlin.ui.fragment.BaseTrackAppMapFragment

interface IMapClient : IMapFactory {

    /**
     * Takes the same type and isExperience pair that LoginContract.View.onLoggedIn receives.
     */
    fun createMapFragment(type: Int, isExperience: Boolean): BaseAppMapFragment
    fun createTrackMapFragment(type: Int, isExperience: Boolean): BaseTrackAppMapFragment
    fun getMapType(): Int
    fun createPlayBackFragment(): BasePlayBackFragment
    fun createMapView(context: Context): View
}

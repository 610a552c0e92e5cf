/*
 * Base for map fragments that handle map clicks, loading, status changes and marker clicks; map
 * must be set before it is read.
 */
package com.norrerix.gps_kotlin.base

import com.norrerix.gps_kotlin.map.IBaseMap
import com.norrerix.gps_kotlin.map.OnMapClickListener
import com.norrerix.gps_kotlin.map.OnMapLoadedCallback
import com.norrerix.gps_kotlin.map.OnMapStatusChangeListener
import com.norrerix.gps_kotlin.map.OnMarkerClickListener

abstract class BaseMapFragment : BaseFragment(), OnMapClickListener, OnMapLoadedCallback, OnMapStatusChangeListener, OnMarkerClickListener {

    lateinit var map: IBaseMap

}

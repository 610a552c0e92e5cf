/*
 * Baidu map backend singleton. It reports map type 0, builds the Baidu map, track and playback
 * fragments, and inflates the Baidu map layout, while the marker, polyline, descriptor and
 * location factory methods are delegated to BMapFactory. Initializing the object creates a
 * BMapManager with the context from ContextUtil, so that context must be available before
 * BMapClient is first touched.
 */
package com.norrerix.gps_kotlin.map.factory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.baidu.lbsapi.BMapManager
import com.baidu.lbsapi.MKGeneralListener
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.ui.fragment.BAppMapFragment
import com.norrerix.gps_kotlin.ui.fragment.BPlayBackFragment
import com.norrerix.gps_kotlin.ui.fragment.BTrackAppMapFragment
import com.norrerix.gps_kotlin.utils.ContextUtil

object BMapClient: IMapClient,IMapFactory by BMapFactory{

    private val mapType = 0

    init {
        initMap(ContextUtil.context)
    }

    private fun initMap(context: Context){
        val bMapManager = BMapManager(context)
        // A false result from init only shows a short toast; construction of the object still
        // completes.
        if(!bMapManager.init(object : MKGeneralListener{
                override fun onGetPermissionState(p0: Int) {

                }

            })){
            Toast.makeText(context,"BMapManager  初始化失败!", Toast.LENGTH_SHORT).show()
        }
    }


    override fun getMapType(): Int{
        return mapType
    }

    override fun createMapFragment(type: Int, isExperience: Boolean):BAppMapFragment {
        return BAppMapFragment.newInstance(type,isExperience)
    }

    override fun createTrackMapFragment(type: Int, isExperience: Boolean): BTrackAppMapFragment {
        return BTrackAppMapFragment.newInstance(type,isExperience)
    }

    override fun createPlayBackFragment(): BPlayBackFragment {
        return BPlayBackFragment()
    }

    override fun createMapView(context: Context): View {
        return  LayoutInflater.from(context).inflate(R.layout.layout_bmap,null)
    }
}

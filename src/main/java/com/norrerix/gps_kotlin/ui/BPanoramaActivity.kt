/*
 * Shows a Baidu street-level panorama for the latitude and longitude passed in the launching
 * Intent. The activity passes its pause, resume and destroy events on to the panorama view. Image
 * quality is chosen once, when the view is set up, from whether the device is on Wi-Fi.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import com.baidu.lbsapi.panoramaview.PanoramaView
import com.baidu.lbsapi.panoramaview.PanoramaViewListener
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.utils.NetUtils
import com.norrerix.gps_kotlin.utils.bindExtra
import kotlinx.android.synthetic.main.activity_baidu_panorama.*

class BPanoramaActivity : BaseActivity() {

    // Read from the launching Intent under EXTRA_LAT, and lng below under EXTRA_LNG.
    private val lat: Double by bindExtra(EXTRA_LAT)
    private val lng: Double by bindExtra(EXTRA_LNG)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baidu_panorama)
        initView()
    }

    override fun onDestroy() {
        // The view is released before super.onDestroy, while the activity is still alive.
        panorama.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        panorama.onPause()
    }

    override fun onResume() {
        super.onResume()
        panorama.onResume()
    }

    private fun initView() {
        panorama.isShowTopoLink = true
        // High definition is used only on Wi-Fi; any other connection, including mobile data, gets
        // middle definition.
        if (NetUtils.isWifi(this)) {
            panorama.panoramaImageLevel = PanoramaView.ImageDefinition.ImageDefinitionHigh
        } else {
            panorama.panoramaImageLevel = PanoramaView.ImageDefinition.ImageDefinitionMiddle
        }
        panorama.panoramaViewListener = object : PanoramaViewListener {
            override fun onLoadPanoramaBegin() {

            }

            override fun onLoadPanoramaEnd(p0: String?) {
            }

            override fun onLoadPanoramaError(p0: String?) {
            }

            override fun onDescriptionLoadEnd(p0: String?) {
            }

            override fun onMessage(p0: String?, p1: Int) {
            }

            override fun onMoveStart() {

            }

            override fun onMoveEnd() {
            }

            override fun onCustomMarkerClick(p0: String?) {
            }
        }
        // Called last, after the definition level and listener are set, so the first load uses
        // those settings.
        panorama.setPanorama(lng, lat)

    }

    // Keys that callers must use when putting the coordinates into the Intent.
    companion object {
        const val EXTRA_LAT = "lat"
        const val EXTRA_LNG = "lng"
    }
}

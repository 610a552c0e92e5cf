/*
 * Hosts a track map screen. The map client provider creates the map fragment, using the type and
 * experience flag read from the launching intent. The fragment then replaces the contents of the
 * map container.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.map.factory.MapClientProvider
import com.norrerix.gps_kotlin.utils.bindExtra

class TrackActivity : BaseActivity() {
    /**
     * Callers must put both values in the intent under the EXTRA_TYPE and EXTRA_EXPERIENCE keys.
     */
    private val type: Int by bindExtra(TrackActivity.EXTRA_TYPE)
    private val isExperience: Boolean by bindExtra(TrackActivity.EXTRA_EXPERIENCE)
    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_EXPERIENCE="isExperience"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_track)
        initView()
    }

    private fun initView() {
        var mapFragment = MapClientProvider.mapClient.createTrackMapFragment(type, isExperience) as Fragment
        supportFragmentManager.beginTransaction().replace(R.id.map, mapFragment).commit()
    }
}

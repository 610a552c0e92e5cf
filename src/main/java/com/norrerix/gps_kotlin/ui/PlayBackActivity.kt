/*
 * Hosts a playback screen whose content is a fragment built by the shared map client and placed
 * into the map container on creation.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.map.factory.MapClientProvider

class PlayBackActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_back)
        initView()
    }

    private fun initView() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.map, MapClientProvider.mapClient.createPlayBackFragment())
                .commit()
    }
}

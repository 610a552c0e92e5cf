/*
 * Shows a Street View panorama at a latitude and longitude passed in the launching intent. The
 * panorama fragment loads asynchronously and calls back into this activity, which then moves it to
 * the given point.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback
import com.google.android.gms.maps.StreetViewPanorama
import com.google.android.gms.maps.StreetViewPanoramaFragment
import com.google.android.gms.maps.model.LatLng
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.utils.bindExtra

class GPanoramaActivity : BaseActivity(), OnStreetViewPanoramaReadyCallback {
    private lateinit var panorama: StreetViewPanorama
    /**
     * Read through bindExtra under the EXTRA_LAT and EXTRA_LNG keys, so the launcher must supply
     * both values as doubles.
     */
    private val lat: Double by bindExtra(EXTRA_LAT)
    private val lng: Double by bindExtra(EXTRA_LNG)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_panorama)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.street_view)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        val streetViewPanoramaFragment =
                fragmentManager.findFragmentById(com.norrerix.tbituser.R.id.panorama) as StreetViewPanoramaFragment
        // The panorama becomes available only in onStreetViewPanoramaReady, so the lateinit field
        // must not be read before that callback.
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(this)
    }

    override fun onStreetViewPanoramaReady(p: StreetViewPanorama) {
        this.panorama = p
        panorama.setPosition(LatLng(lat, lng))
    }

    companion object {
        const val EXTRA_LAT = "lat"
        const val EXTRA_LNG = "lng"
    }
}

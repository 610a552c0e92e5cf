/*
 * Lists playback positions in a vertical RecyclerView under a toolbar whose back arrow closes the
 * screen. The positions come from the global Glob.playbackPositions rather than from the intent.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.PlayBackDetailAdapter
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.model.bean.Position

import kotlinx.android.synthetic.main.activity_play_back_detail.*

class PlayBackDetailActivity : BaseActivity() {

    // Read once, when onCreate first builds the adapter. If Glob.playbackPositions is later set to
    // a different list, this screen still shows the old one.
    private val positions: List<Position> by lazy { Glob.playbackPositions }
    private val adapter: PlayBackDetailAdapter by lazy { PlayBackDetailAdapter(this, positions) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_back_detail)
        toolbar_title.text = getString(R.string.playback_detail)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener { finish() }

        recyclerView_positions.layoutManager = LinearLayoutManager(this)
        recyclerView_positions.adapter = adapter
    }
}

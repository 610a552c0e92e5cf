/*
 * Replays a vehicle's recorded track on a map whose concrete implementation each subclass supplies
 * through initMap. A confirmed time range goes to the presenter, which calls back
 * onHistoryPathLoaded or showErrMsg. displayPath then filters the loaded positions, draws start
 * and end markers, a hidden car marker and the polyline, and sizes the seek bar. From then on the
 * seek bar progress drives all drawing: drawCarPath trims the polyline and moves the car, and
 * playCarPath advances the progress on a timer. The playing flag and disposable are shared by the
 * play button, seek bar drags, the filter checkbox and the lifecycle callbacks.
 */
package com.norrerix.gps_kotlin.ui.fragment

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseFragment
import com.norrerix.gps_kotlin.map.DescriptorFactory
import com.norrerix.gps_kotlin.map.IBaseMap
import com.norrerix.gps_kotlin.map.MarkerOptionFactory
import com.norrerix.gps_kotlin.map.MarkerWrapper
import com.norrerix.gps_kotlin.map.PolylineOptionFactory
import com.norrerix.gps_kotlin.map.PolylineWrapper
import com.norrerix.gps_kotlin.mvp.contract.PlayBackContract
import com.norrerix.gps_kotlin.mvp.model.bean.LatLng
import com.norrerix.gps_kotlin.mvp.model.bean.Position
import com.norrerix.gps_kotlin.mvp.presenter.PlayBackPresenter
import com.norrerix.gps_kotlin.ui.PlayBackDetailActivity
import com.norrerix.gps_kotlin.ui.dialog.TimeDialogFragment
import com.norrerix.gps_kotlin.utils.DateUtil
import com.norrerix.gps_kotlin.utils.RxUtil
import com.norrerix.gps_kotlin.utils.getDisplayDirection
import com.norrerix.gps_kotlin.utils.getDisplayRotation
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import java.util.concurrent.TimeUnit

abstract class BasePlayBackFragment : BaseFragment(), PlayBackContract.View {
    /**
     * Created once and reused for every time selection; the isAdded/isResumed check below stops it
     * being shown twice.
     */
    internal val dialog by lazy { TimeDialogFragment.newInstance() }
    protected lateinit var map: IBaseMap

    /**
     * The presenter gets this fragment as its view and reports back through showErrMsg and
     * onHistoryPathLoaded.
     */
    internal val presenter = PlayBackPresenter(this)
    /**
     * path is the raw loaded track, positions is path after the optional filter, and points holds
     * the coordinates of positions at the same indices.
     */
    private var path = listOf<Position>()
    private var points = listOf<LatLng>()
    private var positions = listOf<Position>()

    /**
     * Both are created by displayPath and stay null until a track with at least two points is
     * shown, so drawCarPath and updateCar do nothing before then.
     */
    private var lines: PolylineWrapper? = null
    private var carMarker: MarkerWrapper? = null

    /**
     * Volatile because takeWhile in playCarPath reads it on the interval's background scheduler,
     * while the UI thread writes it.
     */
    @Volatile
    internal var playing = false
    /**
     * Holds the playing state from the start of a seek bar drag so it can be restored when the
     * drag ends.
     */
    @Volatile
    private var lastStatus = false
    private var disposable: Disposable? = null
    @Volatile
    private var speedRate = 800L
    private var detailMenu: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without this, onCreateOptionsMenu is never called and the detail item never appears.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? AppCompatActivity)?.apply {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            supportActionBar?.setDisplayShowTitleEnabled(false)
            // Falls back to the generic title when no car is focused, the car is not in carsMap,
            // or its carNO is null.
            findViewById<TextView>(R.id.toolbar_title).text = Glob.focusedCarId?.let { Glob.carsMap[it]?.carNO }
                ?: getString(R.string.track_playback)
            findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left)
            findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { activity?.finish() }
        }
    }

    override fun initView() {
        map = initMap()

        view!!.findViewById<ImageView>(R.id.image_control).onClick {
            if (playing) {
                resetPlayStatus()
            } else {
                // While playing, the control shows icon_play; the stopped state shows icon_stop.
                playing = true
                view!!.findViewById<ImageView>(R.id.image_control).setImageResource(R.drawable.icon_play)
                playCarPath()
            }
        }

        view!!.findViewById<TextView>(R.id.text_time_reset).onClick {
            // Clearing the flag without disposing still stops playback, because takeWhile
            // completes the stream on its next tick.
            playing = false
            view!!.findViewById<ImageView>(R.id.image_control).setImageResource(R.drawable.icon_stop)
            if (dialog.isAdded || dialog.isResumed) return@onClick
            dialog.setOnTimeConfirmListener(
                    object : TimeDialogFragment.onTimeConfirmListener {
                        override fun onTimeConfirm(date: String, startTime: String, endTime: String) {
                            // The loading dialog is dismissed again in showErrMsg or
                            // onHistoryPathLoaded.
                            loadingDialogHelper?.show(false)
                            presenter.searchPath(date, startTime, endTime)
                        }
                    })
            dialog.show(childFragmentManager, null)
        }

        view!!.findViewById<TextView>(R.id.text_play_speed).onClick {
            nextRate()
        }

        // Toggle between map types 1 and 2
        view!!.findViewById<ImageView>(R.id.image_mapType).onClick {
            when (map.getMapType()) {
                1 -> map.setMapType(2)
                2 -> map.setMapType(1)
            }
        }

        // Rebuilds the display from the already loaded path with the new filter, without a new
        // request, and rewinds to the start.
        view!!.findViewById<CheckBox>(R.id.checkbox_filter).setOnCheckedChangeListener { _, _ ->
            resetPlayStatus()
            view!!.findViewById<SeekBar>(R.id.seekBar_trace).progress = 0
            displayPath()
        }

        view!!.findViewById<SeekBar>(R.id.seekBar_trace).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Fires for user drags and for the timer's progress++ alike, so drawCarPath is the
                // single place that draws playback.
                drawCarPath()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                lastStatus = playing
                resetPlayStatus()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                playing = lastStatus
                if (playing) {
                    view!!.findViewById<ImageView>(R.id.image_control).setImageResource(R.drawable.icon_play)
                    playCarPath()
                }
            }
        })
        // Opens the time dialog as soon as the view is set up, so the user picks a range before
        // anything is shown.
        view!!.findViewById<TextView>(R.id.text_time_reset).performClick()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.add(R.string.playback_detail).apply {
            // Mirrors the check in displayPath: details make sense only when a track has at least
            // two points.
            isVisible = points.size >= 2
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener {
                // Hands over the filtered positions, so the detail screen matches what the map
                // shows.
                Glob.playbackPositions = positions
                startActivity<PlayBackDetailActivity>()
                true
            }
            detailMenu = this
        }

    }

    private fun resetPlayStatus() {
        disposable?.dispose()
        playing = false
        view!!.findViewById<ImageView>(R.id.image_control).setImageResource(R.drawable.icon_stop)
    }

    private fun drawCarPath() {
        lines?.apply {
            // Guards subList below from running past points when the progress exceeds the current
            // track, for example points.size 4 and progress 3.
            if (view!!.findViewById<SeekBar>(R.id.seekBar_trace).progress > this@BasePlayBackFragment.points.size - 2) {
                return
            } else if (view!!.findViewById<SeekBar>(R.id.seekBar_trace).progress == 0) {
                // At progress 0 neither the line nor the car is shown; playback makes the line
                // visible again in doOnNext.
                setVisible(false)
                carMarker?.setVisible(false)
            } else {
                if (!isVisible()) {
                    setVisible(true)
                }
                // Progress p draws the first p + 2 points; with 10 points the max is 8, and
                // progress 8 gives subList(0, 10), the whole track.
                this@BasePlayBackFragment.points.subList(0, view!!.findViewById<SeekBar>(R.id.seekBar_trace).progress + 2).let {
                    this.setPoints(it)
                    map.moveTo(it.last())
                    updateCar(it.last())
                }
                showCurPositionInfo()
            }
        }
    }

    /**
     * With speedRate 800, ticks 0, 8, 16 and so on pass the filter, one step every 800 ms; tick 0
     * passes too, so the first step comes at once.
     */
    private fun playCarPath() {
        // Ticks every 100 ms; only ticks that are a multiple of speedRate advance the seek bar
        disposable = Observable
                .interval(0, 100, TimeUnit.MILLISECONDS)
                .takeWhile { playing }
                .filter { it * 100 % speedRate == 0L }
                .takeUntil {
                    // takeUntil still emits the tick that finds the progress at max and then
                    // completes, which runs onComplete to clear playing and reset the icon.
                    view!!.findViewById<SeekBar>(R.id.seekBar_trace).progress >=
                            view!!.findViewById<SeekBar>(R.id.seekBar_trace).max
                }
                .compose(RxUtil.applySchedulers())
                .doOnNext {
                    lines?.takeIf { !it.isVisible() }?.setVisible(true)
                }
                .subscribeBy(
                        onComplete = {
                            playing = false
                            view!!.findViewById<ImageView>(R.id.image_control).setImageResource(R.drawable.icon_stop)
                        },
                        onNext = {
                            view!!.findViewById<SeekBar>(R.id.seekBar_trace).progress++
                        }
                )
    }

    /**
     * Progress 0 shows positions[0]; progress p > 0 shows positions[p + 1], the last point drawn
     * by drawCarPath, for example p = 3 gives index 4.
     */
    private fun showCurPositionInfo() {
        // If positions has no entry at the car's point, the texts keep their previous values.
        positions.getOrNull(view!!.findViewById<SeekBar>(R.id.seekBar_trace).progress.let { if (it > 0) it + 1 else it })?.let { pos ->
            view!!.findViewById<TextView>(R.id.text_time).text = pos.gpstime?.let { DateUtil.convertBJFormatDate2Local(it) }
            view!!.findViewById<TextView>(R.id.text_speed).text = "${pos.speed}"
            view!!.findViewById<TextView>(R.id.text_direction).text = pos.getDisplayDirection()
        }
    }

    /**
     * The text shows the label for the new rate: 500 is high, 1000 slow and 800 medium; any other
     * value would leave both unchanged.
     */
    @Synchronized
    private fun nextRate() {
        when (speedRate) {
            500L -> {
                speedRate = 1000L
                view!!.findViewById<TextView>(R.id.text_play_speed).text = getString(R.string.speed_slow)
            }
            800L -> {
                speedRate = 500L
                view!!.findViewById<TextView>(R.id.text_play_speed).text = getString(R.string.speed_high)
            }
            1000L -> {
                speedRate = 800L
                view!!.findViewById<TextView>(R.id.text_play_speed).text = getString(R.string.speed_medium)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The map view follows the fragment lifecycle, so map must already be set by initView
        // before these callbacks run.
        map.onResume()
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        map.onDestroy()
        // Stops the timer so no further ticks touch the views.
        playing = false
        disposable?.dispose()
    }

    override fun showErrMsg(message: String) {
        loadingDialogHelper?.dismiss()
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun onHistoryPathLoaded(path: List<Position>) {
        loadingDialogHelper?.dismiss()
        // Removes the previous track's overlays before the new path replaces it.
        map.clear()
        this.path = path
        resetPlayStatus()
        // Rewinds before drawing, so a new track starts from its first point.
        view!!.findViewById<SeekBar>(R.id.seekBar_trace).progress = 0
        displayPath()
    }

    private fun updateCar(latLng: LatLng) {
        carMarker?.apply {
            if (!isVisible()) {
                setVisible(true)
            }
            setPosition(latLng)
            // The icon and rotation come from positions[progress + 1], the same index as the point
            // just passed in, so the car faces along that point's direction.
            positions.getOrNull(view!!.findViewById<SeekBar>(R.id.seekBar_trace).progress + 1)?.let {
                setIcon(DescriptorFactory.createResDescriptor(R.drawable.icon_car_online))
                setRotation(it.getDisplayRotation())
            }
        }
    }

    private fun displayPath() {
        val needFilter = view!!.findViewById<CheckBox>(R.id.checkbox_filter).isChecked
        // displayPath rebuilds every overlay from scratch, so the old ones are cleared here.
        map.clear()
        // With the filter on, only points of type 1 or 4 are kept
        positions = path.filter {
            // A point is dropped only when the filter is on and its pointed value is neither 1 nor
            // 4; with the filter off, every point is kept.
            if (needFilter && it.pointed != 1 && it.pointed != 4)
                false
            else
                true
        }
        points = positions.map { LatLng(it.lat, it.lng) }
        // Uses the current progress, which both callers reset to 0, so the info shows the first
        // point.
        showCurPositionInfo()
        detailMenu?.isVisible = points.size >= 2
        when {
            points.size < 2 -> {
                // With fewer than two points nothing can be drawn, so the seek bar is disabled
                // with max 0 and no markers are created.
                view!!.findViewById<SeekBar>(R.id.seekBar_trace).max = 0
                Toast.makeText(activity, getString(R.string.playback_no_track), Toast.LENGTH_SHORT).show()
            }
            else -> {
                // The max is points.size - 2 so the final progress draws every point, since
                // drawCarPath shows progress + 2 points.
                view!!.findViewById<SeekBar>(R.id.seekBar_trace).max = points.size - 2
                map.createMarker(MarkerOptionFactory.createMarkerOption()
                        .position(points.first())
                        .icon(DescriptorFactory.createResDescriptor(R.drawable.icon_trace_start)))
                map.createMarker(MarkerOptionFactory.createMarkerOption()
                        .position(points.last())
                        .icon(DescriptorFactory.createResDescriptor(R.drawable.icon_trace_end)))


                // The car starts hidden at the first point with that point's rotation, and
                // drawCarPath shows it once the progress moves past 0.
                carMarker = map.createMarker(MarkerOptionFactory.createMarkerOption()
                        .position(points.first())
                        .icon(DescriptorFactory.createResDescriptor(R.drawable.icon_car_online))
                        .anchor(0.5f, 0.5f)
                        .rotation(positions.first().getDisplayRotation()))
                        .apply { setVisible(false) }
                lines = map.createPolyline(PolylineOptionFactory.createPolylineOption()
                        .color(resources.getColor(R.color.colorAccent))
                        .width(10)
                        .points(points))
                // Frames the whole track on screen regardless of the current progress.
                map.fitMapView(points)

            }
        }
    }

    /**
     * Supplies the map implementation; initView calls it once and stores the result in map for all
     * later drawing and lifecycle calls.
     */
    abstract fun initMap(): IBaseMap
}

/*
 * Shows the monitored cars as rotated markers on a map, with a bottom sheet of details for one
 * focused car and toolbar and map buttons around them. Once the map reports it is loaded, settings
 * are applied, the markers are built and the focus is shown. Later updates arrive as Apollo events
 * keyed by name. Marker and focus updates that come while the fragment is not resumed only set a
 * flag, and onResume replays them 500 ms later. The focused car id and the monitored cars come
 * from Glob unless a subclass overrides them, and street addresses for the sheet come back through
 * AddressPresenter tagged with a car id.
 */
package com.norrerix.gps_kotlin.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.annotations.Receive
import com.norrerix.bleaccount.util.gson
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseMapFragment
import com.norrerix.gps_kotlin.map.IBaseMap
import com.norrerix.gps_kotlin.map.IBitmapDescriptor
import com.norrerix.gps_kotlin.map.MarkerOptionFactory
import com.norrerix.gps_kotlin.map.MarkerWrapper
import com.norrerix.gps_kotlin.map.RxLocate
import com.norrerix.gps_kotlin.mvp.contract.AddressContract
import com.norrerix.gps_kotlin.mvp.model.PositionModel
import com.norrerix.gps_kotlin.mvp.model.bean.Car
import com.norrerix.gps_kotlin.mvp.model.bean.Command
import com.norrerix.gps_kotlin.mvp.model.bean.LatLng
import com.norrerix.gps_kotlin.mvp.model.bean.MapStatus
import com.norrerix.gps_kotlin.mvp.presenter.AddressPresenter
import com.norrerix.gps_kotlin.ui.ListActivity
import com.norrerix.gps_kotlin.ui.MonitorListActivity
import com.norrerix.gps_kotlin.ui.MoreActivity
import com.norrerix.gps_kotlin.ui.PlayBackActivity
import com.norrerix.gps_kotlin.ui.TrackActivity
import com.norrerix.gps_kotlin.utils.CarBitmapFactory
import com.norrerix.gps_kotlin.utils.DateUtil
import com.norrerix.gps_kotlin.utils.SpUtil
import com.norrerix.gps_kotlin.utils.StatDateHelper
import com.norrerix.gps_kotlin.utils.bindArgument
import com.norrerix.gps_kotlin.utils.getBattery
import com.norrerix.gps_kotlin.utils.getDisplayCarStatsWithOutOfService
import com.norrerix.gps_kotlin.utils.getDisplayLocateWay
import com.norrerix.gps_kotlin.utils.getDisplayRotation

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import zlc.season.rxdownload3.helper.logi

/**
 * Subclasses supply the concrete map through initMap, and every other map action in this class
 * goes through the IBaseMap interface.
 */
abstract class BaseAppMapFragment : BaseMapFragment() , AddressContract.View{
    /**
     * Read from the fragment arguments and passed on to ListActivity, TrackActivity and
     * MoreActivity; a value of 2 also forces the car-list navigation icon.
     */
    private val type: Int by bindArgument("type")
    /**
     * When true, the monitored-car selection is not written to storage, and the flag is passed on
     * to the list and track screens.
     */
    private val isExperience:Boolean by bindArgument("isExperience")

    /**
     * Maps each car id to its marker; it is emptied and rebuilt on every monitor-cars update and
     * searched in reverse on marker clicks.
     */
    private val markerMap = mutableMapOf<Int, MarkerWrapper>()
    /**
     * Non-null while a location subscription is running; startLocationUpdate checks it so that
     * only one subscription exists at a time.
     */
    private var locationUpdateDisposable: Disposable? = null
    private var myLocationEnable = false
    private var carMonitor = false
    /**
     * True between onStart and onStop; together with myLocationEnable it decides whether location
     * updates run.
     */
    private var isStart=false
    /**
     * Set when a focus update arrives while the fragment is not resumed; it also makes the next
     * handled focus update move the camera.
     */
    private var pendingFocusedCarUpdate=false
    private var monitorCarsUpdate=false

    private lateinit var behavior:BottomSheetBehavior<NestedScrollView>
    private var monitorCarMenu:MenuItem?=null

    protected open fun getMonitorCars():List<Car> = Glob.monitorCars
    /**
     * Stored in Glob rather than in the fragment, so the value is kept outside this fragment's
     * lifetime.
     */
    protected open var focusedCarId:Int?
        get() = Glob.focusedCarId
        set(value) {
            Glob.focusedCarId = value
        }

    protected open val title:String by lazy { getString(R.string.vehicle) }

    /**
     * Settings go first so the my-location state is set, then the markers are built, so the focus
     * step can show info and move the camera over existing markers.
     */
    override fun onMapLoaded() {
        onReceiveSettingsUpdate()
        onReceiveMonitorCarsUpdate()
        onReceiveFocusedCarUpdate()
    }

    /**
     * Finds the car id whose marker is the clicked one; clicking the focused car again clears the
     * focus. Only the stored id changes here, and the sheet is left alone.
     */
    override fun onMarkerClick(marker: MarkerWrapper): Boolean {
        val carId:Int? = markerMap
                .filterValues { it == marker }.keys.firstOrNull()
        focusedCarId= if(focusedCarId==carId) null else carId
        return false
    }

    /**
     * A map tap collapses an expanded sheet, which also clears the focus.
     */
    override fun onMapClick(latLng: LatLng) {
        if (isShowCarInfo()){
            hideCarInfo()
        }
    }

    override fun onMapStatusChangeStart(status: MapStatus, reason: Int) {

    }

    override fun onMapStatusChange(status: MapStatus) {

    }

    override fun onMapStatusChangeFinish(status: MapStatus) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super so the fragment takes part in options-menu creation.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The toolbar becomes the action bar with an empty title, because the separate
        // toolbar_title view shows the text.
        super.onActivityCreated(savedInstanceState)
        (activity as? AppCompatActivity)?.apply {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            supportActionBar?.setTitle("")
        }
        val carCount=Glob.teamAndCar?.cars?.size?:0

        // The list icon appears for type 2 or when the team has more than one car. For example,
        // type 1 with a single car shows no icon.
        if (type==2||carCount>1){
            view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.icon_cars_list)
            view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
                startActivity<ListActivity>(ListActivity.EXTRA_TYPE to type,ListActivity.EXTRA_EXPERIENCE to isExperience)
            }
        }
    }

    abstract fun initMap():IBaseMap

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        monitorCarMenu=menu.add(getString(R.string.MonitorList)).apply {
            setIcon(R.drawable.icon_monitor_car_list)
            // Shown only when more than one car is monitored; onReceiveMonitorCarsUpdate resets
            // this after each rebuild.
            isVisible=getMonitorCars().size>1
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener {
                startActivity<MonitorListActivity>()
                true
            }
        }
    }

    /**
     * Assigns map, so this must run before any handler that uses the map or behavior.
     */
    override fun initView() {
        view!!.findViewById<TextView>(R.id.toolbar_title).text=title
        map=initMap()
        map.setOnMapClickListener(this)
        map.setOnMapLoadedCallback(this)
        map.setOnMapStatusChangeListener(this)
        map.setOnMarkerClickListener(this)

        behavior = BottomSheetBehavior.from(view!!.findViewById<NestedScrollView>(R.id.sheet_info))
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Asks for a new layout once the sheet is fully expanded, so it is measured with
                // its current contents.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet.requestLayout()
                }
            }
        })
        // Turns traffic on or off and swaps the icon so it matches the new state.
        view!!.findViewById<ImageView>(R.id.image_traffic_line).onClick {
            if (map.isTrafficEnabled()) {
                map.setTrafficEnabled(false)
                view!!.findViewById<ImageView>(R.id.image_traffic_line).setImageResource(R.drawable.icon_trafficline_normal)
            } else if (!map.isTrafficEnabled()) {
                map.setTrafficEnabled(true)
                view!!.findViewById<ImageView>(R.id.image_traffic_line).setImageResource(R.drawable.icon_trafficline_pressed)
            }
        }
        // toggle between normal (1) and satellite (2) map
        view!!.findViewById<ImageView>(R.id.image_mapType).onClick {
            // Any map type other than 1 or 2 is left unchanged.
            when(map.getMapType()){
                1->{
                    map.setMapType(2)
                }
                2->{
                    map.setMapType(1)
                }
            }
        }

        view!!.findViewById<ImageView>(R.id.image_refresh).onClick {
            PositionModel.updateLocationNow()
        }

        view!!.findViewById<ImageView>(R.id.image_car_locate).onClick {
            toCarLocation()
        }

        view!!.findViewById<ImageView>(R.id.image_my_locate).onClick {
            toMyLocation()
        }

        // Navigation and panorama do nothing when no car is focused or the focused id is missing
        // from Glob.carsMap.
        view!!.findViewById<ImageView>(R.id.image_navigation).onClick {
            focusedCarId?.let {
                Glob.carsMap.get(it)?.position?.apply {
                    map.navigationTo(lat, lng)
                }
            }
        }

        view!!.findViewById<ImageView>(R.id.image_panorama).onClick {
            focusedCarId?.let {
                Glob.carsMap.get(it)?.position?.apply {
                    map.showPanorama(lat, lng)
                }
            }
        }

        view!!.findViewById<TextView>(R.id.text_track).onClick {
            startActivity<TrackActivity>(TrackActivity.EXTRA_TYPE to type,TrackActivity.EXTRA_EXPERIENCE to isExperience)
        }

        view!!.findViewById<TextView>(R.id.text_playBack).onClick {
            startActivity<PlayBackActivity>()
        }

        // Fortify and disarm send the same Command on the "command" channel and differ only in the
        // last argument, "1" or "0"; nothing is sent without a focused car.
        view!!.findViewById<TextView>(R.id.text_fortification).onClick {
            focusedCarId?.let {
                Apollo.emit("command", Command(it, 2,"0","1"))
            }
        }

        view!!.findViewById<TextView>(R.id.text_disarm).onClick {
            focusedCarId?.let {
                Apollo.emit("command", Command(it, 2,"0","0"))
            }
        }

        view!!.findViewById<TextView>(R.id.text_more).onClick {
            startActivity<MoreActivity>("type" to type)
        }
    }

    @Receive("focus_car_update")
    fun onReceiveFocusedCarUpdate(){
        if (!isResumed){
            pendingFocusedCarUpdate=true
            return
        }

        focusedCarId?.let {
            showCarInfo(it)
        }?:hideCarInfo()

        if (pendingFocusedCarUpdate){
            pendingFocusedCarUpdate=false
            toCarLocationWithZoom()
        }
    }

    @Receive("settings_update")
    fun onReceiveSettingsUpdate() {
        context?.run {
            SpUtil.getInstance(this)?.apply {
                myLocationEnable = findBoolean("show_position", true)
                map.setMyLocationEnabled(myLocationEnable)
                startOrStopLocationUpdate()
                view!!.findViewById<View>(R.id.layout_toolbar).keepScreenOn= findBoolean("map_awake")
                carMonitor = findBoolean("car_monitor", true)
            }
        }
    }

    @Receive("monitor_cars_update")
    fun onReceiveMonitorCarsUpdate() {
        if (!isResumed){
            monitorCarsUpdate=true
            return
        }
        monitorCarsUpdate=false

        markerMap.run {
            values.forEach {
                it.remove()
            }
            clear()
        }
        getMonitorCars().forEach {
            logi("${Glob.carsMap.keyAt(0)} ${it.carId}")
            markerMap[it.carId] = map.createMarker(MarkerOptionFactory.createMarkerOption()
                    .icon(getCarBitmap(it))
                    .position(LatLng(it.position.lat, it.position.lng))
                    .apply {
                        if (showCarBitmapWithNO()){
                        }
                    }.anchor(0.5f,0.5f).rotation(getDisplayRotation(it.position)))
        }

        // After a rebuild the camera frames the focused car or the whole monitored set, and the
        // menu and stored selection are refreshed.
        toCarLocationWithZoom()
        monitorCarMenu?.isVisible=getMonitorCars().size>1
        saveMonitorCars()
    }


    /**
     * Outside experience mode, the monitored car ids are written into the first user record. The
     * whole usersRecord list is then serialized to SpUtil under "lrl_user_list" on the io
     * scheduler.
     */
    private fun saveMonitorCars(){
        if (isExperience){
            return
        }
        Glob.usersRecord.firstOrNull()?.apply {
            monitorCars=Glob.monitorCars.map { it.carId }
        }

        context?.apply {
            Observable.just(1).observeOn(Schedulers.io())
                    .subscribeBy(
                            onNext = {
                                SpUtil.getInstance(this).saveOrUpdate("lrl_user_list", gson.toJson(Glob.usersRecord))
                            }
                    )
        }
    }

    @Receive("positions_update")
    open fun onReceivePositionUpdate(){
        getMonitorCars().forEach{
            markerMap[it.carId]?.setPosition(LatLng(it.position.lat, it.position.lng))
            markerMap[it.carId]?.setIcon(getCarBitmap(it))
            markerMap[it.carId]?.setRotation(getDisplayRotation(it.position))
        }
        if (carMonitor){
            toCarLocation()
        }
        updateFocusedCarInfo()
    }

    /**
     * Created on first use, so it needs a context attached by the time the first marker is drawn.
     */
    private val carBitmapFactory by lazy { CarBitmapFactory(context!!, showCarBitmapWithNO()) }

    @SuppressLint("WrongConstant")
    protected open fun getCarBitmap(car: Car): IBitmapDescriptor {
        return carBitmapFactory.getCarBitmap(car)
    }

    private fun showCarBitmapWithNO():Boolean{
        return true
    }

    /**
     * Targets the focused car if Glob.carsMap has it, otherwise all monitored cars. Two or more
     * cars are fitted into view, one is centred, and none leaves the camera as it is.
     */
    private fun toCarLocation(){
        val cars= focusedCarId?.let { Glob.carsMap[it]?.run { listOf(this) } }?:getMonitorCars()
        if(cars.size>1){    //多车
            map.fitMapView(cars.map { LatLng(it.position.lat, it.position.lng) })
        }else{
            cars.firstOrNull()?.apply {
                map.moveTo( LatLng(position.lat, position.lng))
            }
        }
    }

    /**
     * Same target choice as toCarLocation, but a single car is centred at zoom 16.
     */
    private fun toCarLocationWithZoom(){
        val cars= focusedCarId?.let { Glob.carsMap[it]?.run { listOf(this) } }?:getMonitorCars()
        if(cars.size>1){    //多车
            map.fitMapView(cars.map { LatLng(it.position.lat, it.position.lng) })
        }else{
            cars.firstOrNull()?.apply {
                map.moveToWithZoom( LatLng(position.lat, position.lng),16f)
            }
        }
    }


    private fun toMyLocation(){
        activity?.apply {
             // take(1) ends the request after the first fix, so this button never leaves a
             // subscription running.
             RxLocate.getInstance(this)
                    .requestDisposableLocation()
                     .take(1)
                     .subscribe {
                         map.showCurrentLocate(it)
                     }
        }
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
        // Deferred updates are replayed after 500 ms, when isResumed is true. Markers are rebuilt
        // before the focus, so the zoom sees the new set.
        view!!.findViewById<View>(R.id.layout_toolbar).postDelayed({
            if (monitorCarsUpdate){
                onReceiveMonitorCarsUpdate()
            }
            if (pendingFocusedCarUpdate){
               onReceiveFocusedCarUpdate()
            }
        },500)
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    override fun onStart() {
        super.onStart()
        isStart=true
        // Starting allows location updates if the setting is on; onStop turns them off again.
        startOrStopLocationUpdate()
    }

    override fun onStop() {
        super.onStop()
        isStart=false
        startOrStopLocationUpdate()
    }

    private fun startOrStopLocationUpdate(){
        // Updates run only while the fragment is started and the show_position setting is on.
        if(isStart&&myLocationEnable) {
            startLocationUpdate()
        }else{
            stopLocationUpdate()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        map.onDestroy()
        // The presenter is stopped together with the map when the fragment is destroyed.
        presenter.onStop()
    }

    private val presenter=AddressPresenter(this)
    override fun showErrMsg(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The tag is the car id passed in updateFocusedCarInfo, so late results for a car no longer
     * focused are dropped. For example, a request for car 7 that answers after the focus moved to
     * car 9 is ignored.
     */
    override fun onGetAddress(address: String, tag: Any?) {
        focusedCarId?.let{
            val carId = Glob.carsMap[it]?.carId
            if (carId != null && tag is Int && carId == tag){
                view!!.findViewById<TextView>(R.id.text_location).text=address
            }
        }
    }

    protected fun isShowCarInfo(): Boolean {
        return behavior.state == BottomSheetBehavior.STATE_EXPANDED
    }

    protected open fun showCarInfo(carId:Int){
        // Expands the sheet, records the focus and fills in the details; hideCarInfo does the
        // reverse and restores the default title.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        this.focusedCarId=carId
        updateFocusedCarInfo()
    }

    protected open fun hideCarInfo(){
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        focusedCarId=null
        updateFocusedCarInfo()
    }

    private fun updateFocusedCarInfo(){
        // Fills the sheet from Glob.carsMap for the focused car. An empty status text hides its
        // label but keeps the space, since INVISIBLE is used. Speed above 0 is shown as "N km/h";
        // otherwise the stop time is formatted from stopTime seconds. The address shows a loading
        // text until onGetAddress replaces it. The early return skips the title reset, which runs
        // only when no car is focused or the id is missing.
        focusedCarId?.let {
            Glob.carsMap[it]?.apply {
                view!!.findViewById<TextView>(R.id.toolbar_title).text=carNO
                view!!.findViewById<TextView>(R.id.text_machine_no).text=machineNO
                view!!.findViewById<TextView>(R.id.text_time_desc).text=position.gpstime?.run { DateUtil.convertBJFormatDate2Local(this) }
                view!!.findViewById<TextView>(R.id.text_status_desc).text=getDisplayCarStatsWithOutOfService()
                view!!.findViewById<TextView>(R.id.text_battery).text="${getBattery(position)}%"
                view!!.findViewById<TextView>(R.id.text_mode_desc).text=getDisplayLocateWay(position)
                view!!.findViewById<TextView>(R.id.text_location).text=getString(R.string.loading_address)
                view!!.findViewById<TextView>(R.id.text_status_desc).apply {
                    visibility=if(text.isEmpty()){View.INVISIBLE}else{View.VISIBLE}
                }
                view!!.findViewById<TextView>(R.id.text_status_title).visibility= view!!.findViewById<TextView>(R.id.text_status_desc).visibility

                if (position.speed>0){
                    view!!.findViewById<TextView>(R.id.text_speed_title).text=getString(R.string.title_speed)
                    view!!.findViewById<TextView>(R.id.text_speed_desc).text="${position.speed}km/h"
                }else{
                    view!!.findViewById<TextView>(R.id.text_speed_title).text=getString(R.string.title_stop_time)
                    view!!.findViewById<TextView>(R.id.text_speed_desc).text= StatDateHelper.displayTimeBySecond(position.stopTime.toLong())
                }

                presenter.getAddress(position.la,position.lo,carId)
                return
            }
        }
        view!!.findViewById<TextView>(R.id.toolbar_title).text=title
    }

    private fun startLocationUpdate() {
        // With no context nothing starts; otherwise each new fix updates the user's own location
        // marker.
        context?.apply {
            if(locationUpdateDisposable==null){
                locationUpdateDisposable = RxLocate.getInstance(this).requestDisposableLocation().subscribe {
                    map.updateCurrentLocate(it)
                }
            }
        }
    }

    private fun stopLocationUpdate() {
        // Disposes only a live subscription, and always clears the field so the next start
        // subscribes again.
        if (locationUpdateDisposable?.isDisposed==false) {
            locationUpdateDisposable?.dispose()
        }
        locationUpdateDisposable = null
    }
}

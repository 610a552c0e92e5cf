/*
 * Turns the app map screen into a single-car track view: it monitors only the focused car, hides
 * most map controls and draws a polyline through that car's recent positions. Every position
 * update that reaches onReceivePositionUpdate runs addTrack, which appends a new point and redraws
 * the line. While the fragment exists, PositionModel.intervalTime is set to 15, and onDestroy
 * restores the stored refresh_rate setting, with 30 as the default.
 */
package com.norrerix.gps_kotlin.ui.fragment

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norrerix.gps_kotlin.GApplication
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.map.DescriptorFactory
import com.norrerix.gps_kotlin.map.IBitmapDescriptor
import com.norrerix.gps_kotlin.map.PolylineOptionFactory
import com.norrerix.gps_kotlin.map.PolylineWrapper
import com.norrerix.gps_kotlin.mvp.model.PositionModel
import com.norrerix.gps_kotlin.mvp.model.bean.Car
import com.norrerix.gps_kotlin.mvp.model.bean.LatLng
import com.norrerix.gps_kotlin.utils.SpUtil
import com.norrerix.gps_kotlin.utils.getDisplayCarResId

abstract class BaseTrackAppMapFragment : BaseAppMapFragment() {
  /**
   * Recent points of the focused car, oldest first, capped at 200 by addTrack.
   */
  private val tracks = mutableListOf<LatLng>()
  /**
   * Looked up once, when the fragment is constructed. If no car is focused, or carsMap has no
   * entry for the id, it stays null and nothing is monitored or tracked.
   */
  val focusedCar: Car? = Glob.focusedCarId?.let { Glob.carsMap[it] }
  override fun getMonitorCars(): List<Car> = if (focusedCar != null) {
    listOf(focusedCar)
  } else {
    emptyList()
  }
  private var lines: PolylineWrapper? = null
  override val title: String by lazy {
    getString(R.string.track)
  }

  /**
   * Writes are discarded; reads still come from super.
   */
  override var focusedCarId: Int?
    get() = super.focusedCarId
    set(value) {
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    PositionModel.intervalTime = 15
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    getView()!!.findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left)
    getView()!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
      activity?.finish()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    PositionModel.intervalTime = SpUtil.getInstance(GApplication.context).findInt("refresh_rate", 30)
  }

  override fun initView() {
    super.initView()
    getView()!!.findViewById<LinearLayout>(R.id.ll_btn).visibility = View.GONE
    getView()!!.findViewById<TextView>(R.id.text_divider2).visibility = View.GONE
    getView()!!.findViewById<ImageView>(R.id.image_refresh).visibility = View.GONE
    getView()!!.findViewById<ImageView>(R.id.image_my_locate).visibility = View.GONE
    getView()!!.findViewById<ImageView>(R.id.image_car_locate).visibility = View.GONE
    getView()!!.findViewById<ImageView>(R.id.image_navigation).visibility = View.VISIBLE
    getView()!!.findViewById<ImageView>(R.id.image_panorama).visibility = View.VISIBLE
    addTrack()
  }

  override fun onMapClick(latLng: LatLng) {
  }

  override fun onReceivePositionUpdate() {
    super.onReceivePositionUpdate()
    addTrack()
  }

  override fun getCarBitmap(car: Car): IBitmapDescriptor {
    return DescriptorFactory.createResDescriptor(getDisplayCarResId(car.position))
  }

  private fun addTrack() {
    focusedCar?.position?.let {
      val latLng = LatLng(it.lat, it.lng).let { latLng ->
        if (latLng == tracks.lastOrNull()) {
          null
        } else {
          latLng
        }
      }
      if (latLng != null) {
        tracks.add(latLng)
        // When the 201st point is added, the oldest one is dropped, so the list keeps 200.
        if (tracks.size > 200) {
          tracks.removeAt(0)
        }
        drawLines()
      }
    }
  }

  private fun drawLines() {
    // With a single point there is no line to draw yet.
    if (tracks.size < 2) {
      return
    }

    // The polyline is created once and then updated in place with setPoints, so repeated updates
    // do not stack new lines on the map.
    lines = if (lines == null) {
      createLines()
    } else {
      lines?.setPoints(tracks)
      lines
    }
  }

  private fun createLines(): PolylineWrapper {
    return map.createPolyline(PolylineOptionFactory.createPolylineOption().color(resources.getColor(R.color.colorAccent)).width(10).points(tracks))
  }
}

/*
 * A concrete BaseTrackAppMapFragment that supplies the fragment_bmap layout and a BMap bound to
 * its mapView.
 */
package com.norrerix.gps_kotlin.ui.fragment

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.map.BMap
import com.norrerix.gps_kotlin.map.IBaseMap
import org.jetbrains.anko.bundleOf

class BTrackAppMapFragment : BaseTrackAppMapFragment() {

  override fun getInflateLayout(): Int {
    return R.layout.fragment_bmap
  }

  override fun initMap(): IBaseMap {
    return BMap(getView()!!, R.id.mapView)
  }

  companion object {
    /**
     * Builds the fragment with type and isExperience in its arguments bundle, under the same keys
     * that BAppMapFragment uses.
     */
    fun newInstance(type: Int, isExperience: Boolean): BTrackAppMapFragment {
      val fragment = BTrackAppMapFragment()
      val args = bundleOf(
          "type" to type,
          "isExperience" to isExperience
      )
      fragment.arguments = args
      return fragment
    }
  }

}

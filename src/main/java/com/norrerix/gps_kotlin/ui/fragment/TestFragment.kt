package com.norrerix.gps_kotlin.ui.fragment

import android.support.design.widget.BottomSheetBehavior
import android.support.v4.widget.NestedScrollView
import android.util.Log
import android.view.View
import android.widget.Button

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseFragment

/**
 * A fragment whose button toggles a bottom sheet between expanded and collapsed.
 */
class TestFragment :BaseFragment(){
    /**
     * Assigned in initView before the click listener that reads it is installed.
     */
    private lateinit  var behavior:BottomSheetBehavior<NestedScrollView>
    override fun getInflateLayout(): Int {
      return R.layout.fragment_test
    }

    override fun initView() {
            // The cast throws if the view is null or the id is missing, so this must run after the
            // fragment's view exists.
            val mView = view?.findViewById<View>(R.id.bootom_sheet) as NestedScrollView
       behavior = BottomSheetBehavior.from(mView)
        view!!.findViewById<Button>(R.id.btn).setOnClickListener{
            // Any state other than expanded, such as hidden, dragging or settling, leads to
            // expanding.
            if(behavior.state== BottomSheetBehavior.STATE_EXPANDED){
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                Log.i("ddd","STATE_COLLAPSED")
            }else{
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                Log.i("ddd","STATE_EXPANDED")
            }
        }
    }
}

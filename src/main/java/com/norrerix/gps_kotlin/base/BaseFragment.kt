/*
 * Base fragment that inflates the layout a subclass names in getInflateLayout, then calls initView
 * once the view exists, so initView can look up views. It binds Apollo in onCreate, unbinds in
 * onDestroy, and tracks resumed state between onResume and onPause.
 */
package com.norrerix.gps_kotlin.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.contract.ApolloBinder
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.utils.LoadingDialogHelper

abstract class BaseFragment : Fragment() {

    private lateinit var apolloBinder: ApolloBinder
    private var isResume = false
    /**
     * Built on first access; if the fragment has no activity at that moment, the value is null and
     * stays null for this fragment instance.
     */
    val loadingDialogHelper by lazy {
        activity?.let { LoadingDialogHelper(it, getString(R.string.loading_data_now)) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        apolloBinder = Apollo.bind(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!apolloBinder.isUnbind()) apolloBinder.unbind()
    }

    abstract fun getInflateLayout(): Int

    abstract fun initView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(getInflateLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        isResume = true
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }
}

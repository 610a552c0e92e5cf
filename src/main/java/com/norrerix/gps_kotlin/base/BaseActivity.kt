/*
 * Base activity that wires shared behaviour into the lifecycle. It saves and restores Glob state
 * with the instance bundle, binds Apollo on create and unbinds it on destroy, reports resume and
 * pause to MobclickAgent, and records whether it is resumed. It also offers a loading dialog that
 * is built lazily on first use, so getString runs only once the activity has a context.
 */
package com.norrerix.gps_kotlin.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.contract.ApolloBinder
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.utils.LoadingDialogHelper
import com.umeng.analytics.MobclickAgent

open class BaseActivity : AppCompatActivity() {

    private lateinit var apolloBinder: ApolloBinder
    private var isResume = false

    private val loadingDialogHelper by lazy { LoadingDialogHelper(this, getString(R.string.loading_data_now)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Glob state is restored before super.onCreate so it is in place when the framework
        // recreates fragments there.
        savedInstanceState?.let { Glob.onRestoreInstanceState(this, it) }
        super.onCreate(savedInstanceState)
        apolloBinder = Apollo.bind(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Glob.onSaveInstanceState(this, outState)
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        isResume = false
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check keeps an already unbound binder from being unbound a second time.
        if (!apolloBinder.isUnbind()) apolloBinder.unbind()
    }

    protected fun isResume(): Boolean = isResume

    protected fun showLoading(text: String, title: String, cancelable: Boolean) {
        loadingDialogHelper.show(text, title, cancelable)
    }

    protected fun showLoading() {
        loadingDialogHelper.show()
    }

    protected fun showLoading(cancelable: Boolean) {
        loadingDialogHelper.show(cancelable)
    }

    fun dismissLoading() {
        loadingDialogHelper.dismiss()
    }
}

/*
 * Shows a grid of text items that each open another screen when tapped, passing the focused car id
 * or this screen's "type" extra where the target needs it. For accounts where Host.isFromChina()
 * is false, the one-touch alarm and car policy items are collapsed out of the grid.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v7.widget.GridLayout
import android.view.View

import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.config.Config
import com.norrerix.gps_kotlin.network.Host
import com.norrerix.gps_kotlin.utils.bindExtra

import kotlinx.android.synthetic.main.activity_more.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class MoreActivity : BaseActivity() {

    companion object {
        const val EXTRA_TYPE = "type"
    }
    /**
     * Read lazily from the launching intent's EXTRA_TYPE extra and forwarded only to the car
     * policy route.
     */
    private val type: Int by bindExtra(EXTRA_TYPE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more)
        toolbar_title.text = getString(R.string.more_operations)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener { finish() }

        text_remote_ctrl.onClick {
            startActivity<RemoteCtrlActivity>()
        }

        text_stat.onClick {
            startActivity<StatActivity>()
        }

        text_car_info.onClick {
            // When no car is focused, the safe call skips the block, so the tap opens nothing.
            Glob.focusedCarId?.apply {
                startActivity<ProfileInfoActivity>("carId" to this)
            }
        }

        text_one_touch_alarm.onClick {
            Glob.focusedCarId?.apply {
                startActivity<OneTouchAlarmActivity>("carId" to this)
            }
        }

        text_car_policy.onClick {
            Config.getIARoute().startCarPolicyActivity(this@MoreActivity, type)
        }

        if (!isChinaAccount()) {
            // one touch alarm & car policy doesn't support nonChina Account
            text_one_touch_alarm.hideGridLayoutItem()
            text_car_policy.hideGridLayoutItem()
        }
    }

    /**
     * The layout params must be GridLayout.LayoutParams, or the cast throws ClassCastException.
     */
    private fun View.hideGridLayoutItem() {
        visibility = View.GONE
        layoutParams.apply {
            this as GridLayout.LayoutParams
            // An undefined start with a column span of 0 means the hidden view claims no column.
            columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 0)
        }
    }

    private fun isChinaAccount(): Boolean {
        return Host.isFromChina()
    }
}

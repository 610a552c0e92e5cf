/*
 * Shows the statistics menu screen. It sets the toolbar title, and the back arrow closes the
 * activity. Each of three rows opens its own statistics activity: alarms, mileage or offline.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class StatActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_stat)

        findViewById<TextView>(R.id.toolbar_title).text=getString(R.string.stat_info)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left)
        // The navigation listener only calls finish(), so the back arrow returns to whichever
        // activity launched this one.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        //告警信息
        findViewById<ConstraintLayout>(R.id.layout_alarm_stat).onClick {
            startActivity<AlarmStatActivity>()
        }
        //里程
        findViewById<ConstraintLayout>(R.id.layout_mileage_stat).onClick{
            startActivity<MileageStatActivity>()
        }
        //离线
        findViewById<ConstraintLayout>(R.id.layout_offline_stat).onClick{
            startActivity<OfflineStatActivity>()
        }
    }
}

/*
 * Runs the launch screen. It goes full screen with a splash background and starts two timers held
 * in one CompositeDisposable. After 3 s it opens either the guide or the login screen and then
 * finishes. After 0.5 s it embeds a map view into fl_map. Clearing the disposables in onDestroy
 * stops both timers if the activity goes away first.
 */
package com.norrerix.gps_kotlin.ui

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.map.factory.MapClientProvider
import com.norrerix.gps_kotlin.utils.PreVersionCompat
import com.norrerix.gps_kotlin.utils.RxUtil
import com.norrerix.gps_kotlin.utils.SpUtil
import com.norrerix.gps_kotlin.utils.fullScreen

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {

    /**
     * Delay in milliseconds before leaving the splash screen.
     */
    private val TIME_DURATION = 3000L

    private val splashDisposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and setContentView so that the window and the layout inflate
        // with this theme.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        // If the launcher re-opens an app whose task is already running, this activity is not the
        // task root, so it finishes at once. The return skips both timers and the setup below.
        if (!isTaskRoot
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN == intent.action) {
            finish()
            return
        }
        fullScreen()
        window.decorView.setBackgroundResource(R.drawable.splash_bg)
        setContentView(R.layout.activity_splash)
        splashDisposables.add(Observable.timer(TIME_DURATION, TimeUnit.MILLISECONDS)
                .compose(RxUtil.applySchedulers())
                .subscribe { _ ->
                    //判断是否需要显示引导页
                    val lastGuideVersion = SpUtil.getInstance(this).findInt("guide_version", -1)
                    val guideVersion = resources.getInteger(R.integer.guideVersion)
                    // A missing key reads as -1, so on a first run any guide version other than -1
                    // leads to the guide. Raising the integer resource shows the guide again.
                    if (lastGuideVersion != guideVersion) {
                        startActivity<GuideActivity>()
                    } else {
                        LoginActivity.start(this)
                    }
                    // Finishing means Back from the next screen does not come back to the splash.
                    finish()
                })
        splashDisposables.add(Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxUtil.applySchedulers())
                .subscribe { _ ->
                    val mapView = MapClientProvider.mapClient.createMapView(this@SplashActivity)
                    findViewById<FrameLayout>(R.id.fl_map).addView(mapView)
                })
        Glob.autoCheckVersion = true
        PreVersionCompat.loadPreVersinoConfigIfNeed(applicationContext)
    }

    override fun onDestroy() {
        // Disposes both pending timers, so neither navigation nor the map insertion runs after
        // destruction.
        splashDisposables.clear()
        super.onDestroy()
    }
}

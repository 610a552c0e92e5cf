/*
 * Starts the app as the launcher would and checks where the splash screen leads. On the first run,
 * the splash adds its map view and then opens the guide while finishing itself. After the guide
 * version is saved as seen, a second launch opens login with FLAG_ACTIVITY_CLEAR_TOP. The screens
 * are closed when each test instance is built.
 */
package com.norrerix.gps_kotlin.ui

import android.content.Intent
import android.widget.FrameLayout
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.gps_kotlin.GApplication
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    init {
        // Runs in the constructor, which JUnit calls once per test, so every test starts with no
        // screens open.
        AppRun.closeScreens()
    }

    private fun launch(): SplashActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher Intent, as declared by the package, must point at SplashActivity.
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        return AppRun.launch(SplashActivity::class.java, intent)
    }

    @Test
    fun splashShowsItsMapThenTheGuideOnFirstRunAndLoginOnceTheGuideIsSeen() {
        assertTrue(app is GApplication)
        val splash = launch()
        val map = splash.findViewById<FrameLayout>(R.id.fl_map)
        // The map frame gets its single child after the splash has started, so the test waits for
        // it.
        assertTrue(AppRun.waitUntil { map.childCount == 1 })
        assertEquals(GuideActivity::class.java.name, AppRun.nextStartedIntent()!!.component!!.className)
        assertTrue(splash.isFinishing)

        // Saving the resource's guide version marks the guide as seen for the next launch.
        SpUtil.getInstance(app).saveCustom("guide_version", app.resources.getInteger(R.integer.guideVersion))
        launch()
        val next = AppRun.nextStartedIntent()!!
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The flag is tested as a bit, because other flags may also be set.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }
}

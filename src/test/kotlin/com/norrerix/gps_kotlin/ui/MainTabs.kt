package com.norrerix.gps_kotlin.ui

import android.app.Activity
import android.view.View
import com.norrerix.gps_kotlin.AppRun
import org.junit.Assert.assertEquals

/**
 * The way to the main screen and on from it, as the user goes.
 */
object MainTabs {

    /** Logs in with the data's one-car account (car 101) and opens the main screen it lands on. */
    fun loginToMain(autoLogin: Boolean = false): MainActivity {
        AppRun.login("100000003", "123456", autoLogin)
        return AppRun.start(AppRun.nextStartedIntent()!!)
    }

    /** Clicks a view and opens the screen the app starts for it, checking that it is of type T. */
    inline fun <reified T : Activity> open(from: Activity, id: Int): T {
        from.findViewById<View>(id).performClick()
        val intent = AppRun.nextStartedIntent()!!
        assertEquals(T::class.java.name, intent.component!!.className)
        return AppRun.start(intent)
    }
}

package com.norrerix.gps_kotlin

import android.app.Activity
import android.content.pm.PackageManager
import android.widget.Button
import android.widget.EditText
import com.norrerix.gps_kotlin.utils.SpUtil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.StubServer
import java.nio.file.Paths

/**
 * The app's start, run by the README's start command (not part of the test run): the launcher
 * activity under the manifest's Application, against the stand-in server with the shipped data,
 * each screen it reaches saved as target/screens/<n>_<screen>.png. The guide is entered and the
 * data's first account logs in, as a user would.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = StubServer.start(0, Paths.get("stubs/server/data.json"))
        try {
            val app = RuntimeEnvironment.getApplication()
            SpUtil.getInstance(app).saveOrUpdate("host", server.baseUrl())
            // The user allows what the app asks for.
            shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
            var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var n = 0
            while (intent != null && n < 6) {
                if (intent.component == null) {
                    println("the app sent $intent")
                    intent = AppRun.nextStartedIntent()
                    continue
                }
                val activity = AppRun.start<Activity>(intent)
                AppRun.waitUntil(1500) { false }
                println("screen ${++n}: ${activity.javaClass.simpleName} -> ${AppRun.screenshot(activity, "${n}_${activity.javaClass.simpleName}")}")
                when (activity.javaClass.simpleName) {
                    "GuideActivity" -> activity.findViewById<Button>(R.id.btn_enter).performClick()
                    "LoginActivity" -> {
                        activity.findViewById<EditText>(R.id.edit_username).setText("100000003")
                        activity.findViewById<EditText>(R.id.edit_password).setText("123456")
                        activity.findViewById<Button>(R.id.button_login).performClick()
                    }
                }
                intent = AppRun.nextStartedIntent()
            }
        } finally {
            server.stop()
        }
    }
}

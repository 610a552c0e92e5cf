package com.norrerix.gps_kotlin.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.PositionModel
import com.norrerix.gps_kotlin.mvp.model.RemoteMsgModel
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The way to the main screen and on from it, as the user goes.
 */
object MainTabs {

    /**
     * The app's pollers outlive a test in this JVM; asking another test's server without a session they would send
     * the user back to login. They stop as the main screen stops them, and it starts them again.
     */
    fun stopPollers() {
        RemoteMsgModel.stopObtainRemoteMsg()
        PositionModel.stopUpdateLocation()
    }

    /** Logs in with the data's one-car account (car 101) and opens the main screen it lands on. */
    fun loginToMain(): MainActivity {
        stopPollers()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java)).setup().get()
        login.findViewById<EditText>(R.id.edit_username).setText("100000003")
        login.findViewById<EditText>(R.id.edit_password).setText("123456")
        login.findViewById<Button>(R.id.button_login).performClick()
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

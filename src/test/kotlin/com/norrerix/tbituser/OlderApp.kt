package com.norrerix.tbituser

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.widget.EditText
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.tbituser.Utils.HttpclientUtils
import com.norrerix.tbituser.activity.LoginActivity
import com.norrerix.tbituser.service.CollectDataService
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import server.StubServer

/**
 * The older Java version as its screens start each other, against the stand-in server.
 */
object OlderApp {

    /**
     * The stand-in server as the host the login screen's server list saves; the alarm sound and
     * the service the map binds as the device provides them.
     */
    fun startServer(): StubServer {
        val server = AppRun.startServer()
        HttpclientUtils.host = server.baseUrl()
        val app = RuntimeEnvironment.getApplication()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CollectDataService::class.java),
                Robolectric.setupService(CollectDataService::class.java).onBind(null))
        return server
    }

    /**
     * Opens the screen the app starts next, which must be of type.
     */
    fun <T : Activity> next(type: Class<T>): T {
        val intent = AppRun.nextStartedIntent()!!
        assertEquals(type.name, intent.component!!.className)
        return AppRun.start(intent)
    }

    /**
     * The user allows what the app asks for and logs in on the login screen, as a team when team.
     */
    fun login(name: String, password: String, team: Boolean = false): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        val login = AppRun.start<LoginActivity>(Intent(app, LoginActivity::class.java))
        if (team) login.findViewById<View>(R.id.tv_login_t).performClick()
        login.findViewById<EditText>(R.id.et_userName).setText(name)
        login.findViewById<EditText>(R.id.et_userPwd).setText(password)
        login.findViewById<View>(R.id.btn_login).performClick()
        return login
    }

    /**
     * The oldest login screen, on a phone with a storage card: a person logs in and the Intent of
     * the screen it opens next comes back.
     */
    fun oldestLogin(name: String, password: String): Intent {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val login = AppRun.start<Login>(Intent(RuntimeEnvironment.getApplication(), Login::class.java))
        login.findViewById<EditText>(R.id.username).setText(name)
        login.findViewById<EditText>(R.id.psw).setText(password)
        login.findViewById<View>(R.id.dologin).performClick()
        return AppRun.nextStartedIntent()!!
    }
}

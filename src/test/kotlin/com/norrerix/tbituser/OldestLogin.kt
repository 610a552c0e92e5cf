package com.norrerix.tbituser

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import com.norrerix.gps_kotlin.AppRun
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment

/**
 * The oldest login screen on a phone with a storage card: a person logs in and the Intent of the
 * screen it opens next comes back.
 */
object OldestLogin {
    fun logIn(name: String, password: String): Intent {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val login = AppRun.start<Login>(Intent(RuntimeEnvironment.getApplication(), Login::class.java))
        login.findViewById<EditText>(R.id.username).setText(name)
        login.findViewById<EditText>(R.id.psw).setText(password)
        login.findViewById<View>(R.id.dologin).performClick()
        return AppRun.nextStartedIntent()!!
    }
}

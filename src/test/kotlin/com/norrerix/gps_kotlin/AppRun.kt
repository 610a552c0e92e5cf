package com.norrerix.gps_kotlin

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.norrerix.gps_kotlin.ui.LoginActivity
import org.robolectric.android.controller.ActivityController
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.norrerix.gps_kotlin.network.RetrofitClient
import server.StubServer
import java.io.File
import java.nio.file.Paths
import java.io.FileOutputStream

/**
 * Runs the app as Robolectric hosts it: activities come from the Intents the app sends, and the
 * main looper is stepped while the app's own timers and requests run in real time.
 */
object AppRun {

    /**
     * Steps the main looper until the app starts an activity, and returns the Intent it sent.
     */
    fun nextStartedIntent(timeoutMs: Long = 15000): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            app.nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /**
     * Steps the main looper until condition holds.
     */
    fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(50)
        }
        return false
    }

    private val screens = mutableListOf<ActivityController<out Activity>>()

    /**
     * Closes the screens that earlier tests opened, as leaving the app does, so that their
     * timers stop.
     */
    fun closeScreens() {
        screens.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        screens.clear()
    }

    /**
     * The stand-in server with the shipped data, chosen as the app's host as its server list does.
     */
    fun startServer(): StubServer {
        closeScreens()
        val server = StubServer.start(0, Paths.get("stubs/server/data.json"))
        RetrofitClient.setBaseUrl(server.baseUrl())
        return server
    }

    /**
     * Leaves the app as a user does: its screens close, so that their timers stop, then the
     * stand-in server; replies still under way arrive at the closed screens, not at the next test.
     */
    fun finish(server: StubServer) {
        closeScreens()
        server.stop()
        waitUntil(300) { false }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        screens.add(controller)
        return controller.get()
    }

    fun <T : Activity> start(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<T>, intent)
    }

    /**
     * The user allows what the app asks for and logs in on the login screen.
     */
    fun login(name: String, password: String, autoLogin: Boolean = false): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        val login = launch(LoginActivity::class.java, Intent(app, LoginActivity::class.java))
        login.findViewById<EditText>(R.id.edit_username).setText(name)
        login.findViewById<EditText>(R.id.edit_password).setText(password)
        login.findViewById<CheckBox>(R.id.checkbox_auto_login).isChecked = autoLogin
        login.findViewById<Button>(R.id.button_login).performClick()
        return login
    }

    /**
     * The view under root that shows text, as a user finds it on the screen.
     */
    fun findByText(root: View, text: String): View? {
        if (root is TextView && root.text.toString().contains(text)) return root
        if (root is ViewGroup) (0 until root.childCount).forEach { i -> findByText(root.getChildAt(i), text)?.let { return it } }
        return null
    }

    /**
     * Taps the row of list that shows text.
     */
    fun clickRow(list: RecyclerView, text: String) {
        waitUntil { (0 until list.childCount).any { findByText(list.getChildAt(it), text) != null } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { findByText(it, text) != null }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screens/$name.png")
        out.parentFile.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}

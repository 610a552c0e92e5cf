/*
 * Tests the jobs of the me tab after logging in as the one-car account: editing the driver's
 * phone, uploading a car photo, installing an update, ordering a renewal, paging through orders,
 * signing out and sending feedback. Each test checks both the screen and what the server recorded,
 * read through server.records. Tests that reach absolute URLs send plain HTTP through the server
 * by way of the JVM proxy properties. stop clears those properties before finish.
 */
package com.norrerix.gps_kotlin.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.luck.picture.lib.PictureSelectionModel
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.custom.CountEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.zip.ZipFile

/** The jobs of the main screen's "me" tab, reached from the login as a person with one car. */
@RunWith(RobolectricTestRunner::class)
class MeFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = AppRun.startServer()

    @After
    fun stop() {
        // @After runs even when a test fails, so clearing the proxy here keeps the next test's
        // requests going straight to its own server.
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        AppRun.finish(server)
    }

    /** The app's absolute URLs (update check, image host) reach the stand-in server. */
    private fun proxyToServer() {
        // http.proxyHost and http.proxyPort are the standard Java properties for a plain-HTTP
        // proxy. Pointing them at the server's port sends any http URL there, whatever its host,
        // for clients that use the JVM's default proxy settings.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port().toString())
    }

    private fun meTab(autoLogin: Boolean = false): MainActivity =
            MainTabs.loginToMain(autoLogin).apply { findViewById<View>(R.id.radio_button_me).performClick() }

    /**
     * Reads car 101's record from the server on each call, so the assertions see changes the app
     * made.
     */
    private fun car101() = server.records("cars").map { it.asJsonObject }.first { it["id"].asInt == 101 }

    private fun latestToast() = ShadowToast.getTextOfLatestToast()?.toString()

    @Test
    fun theDriversPhoneEditedInTheProfileIsSavedAndShownAfterReload() {
        val main = meTab()
        // The person's tab loads the account's balance.
        assertTrue(AppRun.waitUntil { main.findViewById<TextView>(R.id.text_money).text.toString() == "128.5" })
        val profile = MainTabs.open<ProfileInfoActivity>(main, R.id.image_headview)
        val phone = profile.findViewById<EditText>(R.id.edit_phone)
        assertTrue(AppRun.waitUntil { phone.text.toString() == "13800138001" })
        // The phone field starts read-only and becomes editable only after the edit action.
        assertFalse(phone.isEnabled)

        profile.findViewById<View>(R.id.action_edit).performClick()
        assertTrue(phone.isEnabled)
        phone.setText("13912345678")
        profile.findViewById<View>(R.id.button_confirm).performClick()
        assertTrue(AppRun.waitUntil { latestToast() == app.getString(R.string.driver_info_save_succ) })
        assertEquals("13912345678", car101()["driverTel"].asString)
        assertEquals("陈晓明", car101()["driver"].asString)

        // Reopening the profile loads it again, so the new number shows only if it was stored.
        val again = MainTabs.open<ProfileInfoActivity>(main, R.id.image_headview)
        assertTrue(AppRun.waitUntil { again.findViewById<EditText>(R.id.edit_phone).text.toString() == "13912345678" })
    }

    @Test
    fun aChosenCarPhotoIsUploadedAndShown() {
        proxyToServer()
        // The photo is written into PictureSelectionModel.picksDir(app) before any screen opens.
        // Its 12-pixel width is what the last check looks for in the shown image.
        val picks = PictureSelectionModel.picksDir(app).apply { mkdirs() }
        val photo = File(picks, "car.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        val profile = MainTabs.open<ProfileInfoActivity>(meTab(), R.id.image_headview)
        val carImage = MainTabs.open<CarImageActivity>(profile, R.id.cl_car_iamge)
        carImage.findViewById<View>(R.id.btn_modify).performClick()

        assertTrue(AppRun.waitUntil { car101()["imageURL"].asString.contains("imageId=img") })
        val upload = server.records("uploads").last().asJsonObject
        assertEquals("car.png", upload["fileName"].asString)
        assertEquals(photo.length(), upload["size"].asLong)
        // The upload record gives the id the server assigned. The car's imageURL must end with
        // that id, and the stored image must match the file byte for byte.
        val imageId = upload["id"].asString
        assertTrue(car101()["imageURL"].asString.endsWith("imageId=$imageId"))
        assertTrue(server.image(imageId).contentEquals(photo.readBytes()))

        val shown = carImage.findViewById<ImageView>(R.id.iv_car_image)
        // Picasso hands its decoded images over on a timer of the device clock.
        assertTrue(AppRun.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); (shown.drawable as? BitmapDrawable)?.bitmap?.width == 12 })
    }

    @Test
    fun aNewerVersionOnTheServerIsOfferedDownloadedAndHandedToTheInstaller() {
        // The proxy is set only after the about screen is open, so the login and tab requests
        // still go straight to the base URL.
        val about = MainTabs.open<AboutActivity>(meTab(), R.id.layout_about)
        proxyToServer()
        about.findViewById<View>(R.id.text_check_version).performClick()

        assertTrue(AppRun.waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shadowOf(offer).message.contains("Smoother track playback"))
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The download gets 30 seconds, instead of the default 15, before the installer Intent
        // must appear.
        val install = AppRun.nextStartedIntent(30000)!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.norrerix.tbituser.android_common.fileProvider", install.data!!.authority)
        // The downloaded file is named from the offered version code, 70109. It is opened as a zip
        // whose version.txt must hold that code, which shows that the whole file arrived.
        val apk = File(com.norrerix.gps_kotlin.Constant.DIR.UPDATE, "v_70109.apk")
        ZipFile(apk).use { assertEquals("70109", it.getInputStream(it.getEntry("version.txt")).reader().readText()) }
    }

    @Test
    fun orderingGoodsCreatesAnUnpaidOrderAndTheScreenSaysSo() {
        val profile = MainTabs.open<ProfileInfoActivity>(meTab(), R.id.image_headview)
        // The profile's renewal entry, which shows only for a service the account may renew.
        GoodsActivity.start(profile, 1, profile.getString(R.string.renewal_fee), "XMKJ-XUSIM", 101)
        val goods = AppRun.start<GoodsActivity>(AppRun.nextStartedIntent()!!)
        AppRun.clickRow(goods.findViewById<RecyclerView>(R.id.rcv_goods), "SIM卡流量续费6个月")
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The payment step ends with the cancel message, but the server has already created an
        // order with payStatus 0 (unpaid) for goods 2 and car 101.
        assertTrue(AppRun.waitUntil { latestToast() == app.getString(R.string.alipay_errcode_cancel) })
        val order = server.records("orders").last().asJsonObject
        assertEquals(2, order["goodsId"].asInt)
        assertEquals(101, order["carId"].asInt)
        assertEquals(0, order["payStatus"].asInt)
        assertFalse(goods.isFinishing)
    }

    @Test
    fun ordersPastTheFirstPageLoadWhenTheListIsScrolledToItsEnd() {
        // server.data() is changed in place, so adding eleven copies of the account's first order
        // takes effect before the order list loads.
        val orders = server.data().getAsJsonArray("orders")
        val mine = orders.first { it.asJsonObject["account"].asString == "100000003" }
        repeat(11) { orders.add(mine.deepCopy()) }
        val indents = MainTabs.open<IndentActivity>(meTab(), R.id.layout_indent).findViewById<RecyclerView>(R.id.rcv_indent)
        // Ten of twelve orders and the load-more footer.
        assertTrue(AppRun.waitUntil { indents.adapter!!.itemCount == 11 })
        // Scrolling to position 10, the footer, triggers the next page. Afterwards 12 items show:
        // all twelve orders and no footer.
        indents.scrollToPosition(10)
        assertTrue(AppRun.waitUntil { indents.adapter!!.itemCount == 12 })
    }

    @Test
    fun signingOutReturnsToLoginWithoutLoggingInAgain() {
        val main = meTab(autoLogin = true)
        // The push client id was bound to the account after login.
        assertTrue(AppRun.waitUntil { server.records("pushBindings").any { it.asJsonObject["account"].asString == "100000003" } })
        // Exactly one binding exists, and it lists the account's only car as the string "101".
        assertEquals("101", server.records("pushBindings").single().asJsonObject["carIds"].asString)

        main.findViewById<View>(R.id.button_logout).performClick()
        AppRun.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.text_sign_out).performClick()
        val intent = AppRun.nextStartedIntent()!!
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)

        val login = AppRun.start<LoginActivity>(intent)
        // After sign-out, the login screen keeps the user name and the auto-login tick. Waiting
        // three seconds shows that it starts no further activity, and the server's push binding is
        // removed.
        assertEquals("100000003", login.findViewById<EditText>(R.id.edit_username).text.toString())
        assertTrue(login.findViewById<CheckBox>(R.id.checkbox_auto_login).isChecked)
        assertNull(AppRun.nextStartedIntent(3000))
        assertTrue(AppRun.waitUntil { server.records("pushBindings").size() == 0 })
    }

    @Test
    fun feedbackWithoutTextIsRefusedAndFilledFeedbackReachesTheServer() {
        val feedback = MainTabs.open<FeedbackActivity>(meTab(), R.id.layout_feedback)
        feedback.findViewById<EditText>(R.id.ed_phone).setText("13800138001")
        feedback.findViewById<View>(R.id.button_submit).performClick()
        // With a phone but no text, submit shows the refusal at once and nothing reaches the
        // server.
        assertEquals(app.getString(R.string.feed_back_text_not_empty), latestToast())
        assertEquals(0, server.records("feedbacks").size())

        // With text entered, the submitted record keeps both the text and the phone, and the
        // screen finishes after sending.
        feedback.findViewById<CountEditText>(R.id.ed_feedback).setText("The map is slow")
        feedback.findViewById<View>(R.id.button_submit).performClick()
        assertTrue(AppRun.waitUntil { feedback.isFinishing })
        val sent = server.records("feedbacks").single().asJsonObject
        assertEquals("The map is slow", sent["describe"].asString)
        assertEquals("13800138001", sent["phone"].asString)
    }
}

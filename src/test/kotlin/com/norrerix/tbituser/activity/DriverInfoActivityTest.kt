/*
 * Covers the older app's driver and car record: editing fields, changing the password, the SIM
 * balance and fare query, the policy screen and the car image. Most tests log in through the
 * oldest login screen and then start the screen under test directly by Intent, so the login result
 * is not opened. Changes are checked in the server's records, mainly car 101. The photo test
 * routes HTTP through the server with JVM-wide proxy properties, which tear-down clears.
 */
package com.norrerix.tbituser.activity

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.norrerix.gps_kotlin.AppRun
import com.norrerix.tbituser.OlderApp
import com.norrerix.tbituser.R
import com.norrerix.tbituser.UI.PwdDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The car and driver record of the menu, and the policy it links to.
 */
@RunWith(RobolectricTestRunner::class)
class DriverInfoActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = OlderApp.startServer()


    @After
    fun stop() {
        // The proxy properties are global to the JVM. Clearing them keeps later tests from sending
        // their HTTP through this test's server.
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        AppRun.finish(server)
    }

    /**
     * single() throws if car 101 is missing or appears more than once.
     */
    private fun car101() = server.records("cars").map { it.asJsonObject }.single { it["id"].asInt == 101 }

    /** The menu's Intent, once a person has logged in. */
    private fun openDriverInfo(): DriverInfoActivity {
        // The Intent that login returns is ignored. The driver screen is started on its own
        // afterwards.
        OlderApp.oldestLogin("100000003", "123456")
        return AppRun.start(Intent(app, DriverInfoActivity::class.java))
    }

    @Test
    fun editingTheDriversPhoneChangesItOnTheServer() {
        val info = openDriverInfo()
        val phone = info.findViewById<TextView>(R.id.tv_phone_num)
        // The record loads after the screen starts, so the phone text is polled for.
        assertTrue(AppRun.waitUntil { phone.text.toString() == "13800138001" })

        info.findViewById<View>(R.id.iv_info_edit).performClick()
        info.findViewById<EditText>(R.id.et_phone_num).setText("13912345678")
        info.findViewById<View>(R.id.btn_save).performClick()

        assertTrue(AppRun.waitUntil { car101()["driverTel"].asString == "13912345678" })
        // After saving, the phone text must be shown again with the new number, not only be
        // changed on the server.
        assertTrue(AppRun.waitUntil { phone.isShown && phone.text.toString() == "13912345678" })
    }

    @Test
    fun aPasswordChangedInThreeStepsIsSavedWithTheRecord() {
        val info = openDriverInfo()
        // Waiting for the loaded record ensures that edit mode starts from data, not from an empty
        // screen.
        assertTrue(AppRun.waitUntil { info.findViewById<TextView>(R.id.tv_phone_num).text.isNotEmpty() })
        info.findViewById<View>(R.id.iv_info_edit).performClick()
        info.findViewById<View>(R.id.tv_user_pwd_update).performClick()
        // The dialog attaches after the click, and its view must exist before its field is used.
        AppRun.waitUntil { info.supportFragmentManager.fragments.any { it is PwdDialog && it.view != null } }
        val dialog = info.supportFragmentManager.fragments.single { it is PwdDialog } as PwdDialog
        val digits = dialog.view!!.findViewById<EditText>(R.id.edit_pwd)
        // the old password, the new one, the new one again: one digit at a time, as typed
        for (password in listOf("123456", "654321", "654321")) password.forEach { digits.append(it.toString()) }
        // The dialog is expected to close after the third entry. That wait is not asserted.
        AppRun.waitUntil { !dialog.isAdded }
        info.findViewById<View>(R.id.btn_save).performClick()
        // The new password reaches the server only with the record's save.
        assertTrue(AppRun.waitUntil { car101()["password"].asString == "654321" })
    }

    @Test
    fun theSimBalanceShowsAndTheFareQueryListsTheOperatorsRepliesOfItsRange() {
        val info = openDriverInfo()
        assertTrue(AppRun.waitUntil { info.findViewById<TextView>(R.id.tv_device_sim_query).text.toString() == "23.8¥" })
        // the Intent of the SIM's query link
        val query = AppRun.start<QueryFareActivity>(Intent(app, QueryFareActivity::class.java))
        // Sending with empty fields must only warn. The zero record count below proves that
        // nothing was sent.
        query.findViewById<View>(R.id.btn_send).performClick()
        assertTrue(AppRun.waitUntil { ShadowToast.showedToast(app.getString(R.string.query_fare_invalid_tip)) })
        assertEquals(0, server.records("smsQueries").size())

        query.findViewById<EditText>(R.id.et_operator_code).setText("10086")
        query.findViewById<EditText>(R.id.et_query_code).setText("YE")
        // Fixing the server's clock sets the range of replies that the query returns.
        server.setNow("2026-12-17 10:30:30")
        query.findViewById<View>(R.id.btn_send).performClick()
        val rows = query.findViewById<ListView>(R.id.lv_query_fare)
        // Each adapter item is a map, and the row text is its "chat_msg" value.
        fun shown() = (0 until rows.adapter.count).map { (rows.adapter.getItem(it) as Map<*, *>)["chat_msg"].toString() }
        val replies = listOf("尊敬的客户，截至12月17日10时，您的账户余额为23.80元。", "您本月已使用流量18.6MB，套餐剩余流量11.4MB。")
        // containsAll lets the list hold other entries, as long as both expected replies are
        // there.
        assertTrue(AppRun.waitUntil { shown().containsAll(replies) })
        // Exactly one query record is created by the one valid send.
        assertEquals(1, server.records("smsQueries").size())
        // the reply to the day before's query lies outside the range
        assertFalse(shown().any { it.contains("25.10") })
        // The back button is pressed to leave the screen; nothing is checked after it.
        query.findViewById<View>(R.id.iv_title_back).performClick()
    }

    @Test
    fun aLoadedPolicyIsReadOnlyAndShowsItsQrCode() {
        openDriverInfo().findViewById<View>(R.id.tv_driver_carPolicy_query).performClick()
        val intent = AppRun.nextStartedIntent()!!
        assertEquals(PolicyActivity::class.java.name, intent.component!!.className)
        val policy = AppRun.start<PolicyActivity>(intent)

        val qr = policy.findViewById<ImageView>(R.id.image_qrcode)
        // The code image is set after loading, so the test waits until it is shown as a bitmap.
        assertTrue(AppRun.waitUntil { qr.isShown && qr.drawable is BitmapDrawable })
        val name = policy.findViewById<EditText>(R.id.edit_name)
        assertEquals("陈晓明", name.text.toString())
        // A loaded policy shows its fields disabled and hides save.
        assertFalse(name.isEnabled)
        assertFalse(policy.findViewById<View>(R.id.btn_save).isShown)

        val bitmap = (qr.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        // The bitmap's pixels are copied into an ARGB int array, which RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // QRCodeReader throws when no code is found, so a blank or broken image fails here.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        // The decoded text is the failure message, so a mismatch prints what the code holds.
        assertTrue(text, text.endsWith("carId=101"))
    }

    @Test
    fun aNewPolicyWithDecimalAmountsIsSavedForTheCurrentCar() {
        // This login's car has no policy yet, so the policy screen opens editable with save shown.
        OlderApp.oldestLogin("zhangwei", "zw123456")
        val policy = AppRun.start<PolicyActivity>(Intent(app, PolicyActivity::class.java))
        assertTrue(AppRun.waitUntil { policy.findViewById<View>(R.id.btn_save).isShown })
        // Each field id is paired with its text and filled in turn. Two of the amounts have
        // decimal parts.
        mapOf(R.id.edit_name to "张伟", R.id.edit_id_card to "440305199002021234", R.id.edit_install_time to "2025-06-06",
                R.id.edit_buy_time to "2025-05-20", R.id.edit_car_fee to "189800.50", R.id.edit_carNO to "粤B·C5678",
                R.id.edit_frameNO to "LGXCE4CB0P0000201", R.id.edit_phone to "13900139002", R.id.edit_policy_fee to "1280.75",
                R.id.edit_policy_money to "200000", R.id.edit_simNO to "13912340201", R.id.edit_machineNO to "861234502")
                .forEach { (id, text) -> policy.findViewById<EditText>(id).setText(text) }
        policy.findViewById<View>(R.id.btn_save).performClick()

        // getAsJsonObject gives null while the car has no policy, which the ?. calls below allow
        // for.
        fun saved() = server.records("cars").map { it.asJsonObject }.single { it["id"].asInt == 201 }.getAsJsonObject("policy")
        // "189800.50" must reach the server as the number 189800.5, not truncated.
        assertTrue(AppRun.waitUntil { saved()?.get("carFee")?.asDouble == 189800.5 })
        // A delta of 0.0 requires the exact value 1280.75.
        assertEquals(1280.75, saved()["policyFee"].asDouble, 0.0)
    }

    @Test
    fun aPhotoPickedFromTheGalleryBecomesTheCarsImageAndTheGallerysFileStaysAsItWas() {
        // the upload's absolute URL reaches the stand-in server as its proxy
        System.setProperty("http.proxyHost", "127.0.0.1")
        // The proxy port is the server's own port, so the absolute upload URL lands on it.
        System.setProperty("http.proxyPort", server.port().toString())
        openDriverInfo().findViewById<View>(R.id.tv_driver_carImg_query).performClick()
        // next() also asserts that the started screen is ImageHelpActivity.
        val screen = OlderApp.next(ImageHelpActivity::class.java)
        fun pick(photo: Uri) {
            screen.findViewById<View>(R.id.btn_image_upload).performClick()
            assertTrue(AppRun.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
            // The gallery choice is found in the dialog's view by its label text and clicked.
            AppRun.findByText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.image_help_dialog_action_gallery))!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The started-for-result records are drained until one with ACTION_PICK appears. The
            // sequence ends at null, so first() throws when there is none.
            val gallery = generateSequence { shadowOf(screen).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_PICK }
            // The chosen Uri comes back as a successful result of that pick.
            shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(photo))
        }
        // a gallery entry without a file path changes nothing
        Robolectric.setupContentProvider(PathlessGallery::class.java, "pathless.gallery")
        pick(Uri.parse("content://pathless.gallery/images/1"))
        // The image id stays "car101" because a pick without a path must not upload anything.
        assertEquals("car101", car101()["imageURL"].asString.substringAfter("imageId="))

        // The photo is written under the app's files directory with known content.
        val photo = File(app.filesDir, "DCIM/photo.jpg").apply { parentFile!!.mkdirs(); writeText("the user's photo") }
        pick(Uri.fromFile(photo))
        // A new image id shows that the upload reached the server.
        assertTrue(AppRun.waitUntil { car101()["imageURL"].asString.substringAfter("imageId=") != "car101" })
        // The picked file must still hold its original text after the upload.
        assertEquals("the user's photo", photo.readText())
    }

    @Test
    fun leavingTheCarImageScreenBeforeTheServerSaysThereIsNoImageIsNoCrash() {
        OlderApp.oldestLogin("zhangwei", "zw123456")
        AppRun.start<DriverInfoActivity>(Intent(app, DriverInfoActivity::class.java)).findViewById<View>(R.id.tv_driver_carImg_query).performClick()
        val intent = AppRun.nextStartedIntent()!!
        // Counts the requests for the car image so far, so the check below sees only the new one.
        fun queries() = server.requests().count { it.contains("carImageAction!getByCarId.do") }
        val before = queries()
        // the server answers only once the user has left the screen
        synchronized(server) {
            // The whole lifecycle, from setup to destroy, runs while the server's monitor is held.
            Robolectric.buildActivity(ImageHelpActivity::class.java, intent).setup().pause().stop().destroy()
        }
        // The image query must still reach the server after the screen is gone.
        assertTrue(AppRun.waitUntil { queries() > before })
        // The condition is never true, so this waits the full 1000 for the late reply to be
        // handled without a crash.
        AppRun.waitUntil(1000) { false }
    }
}

/** A gallery whose entries give no file path, as many recent ones do. */
class PathlessGallery : ContentProvider() {
    /**
     * Answers every query with a cursor over the requested columns and one row whose single value
     * is null.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf<Any?>(null)) }
    /**
     * Returning true reports the provider as loaded.
     */
    override fun onCreate() = true
    /**
     * No type is given and writes do nothing, because the pick only queries.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

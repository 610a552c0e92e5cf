/*
 * Shows the driver and vehicle profile for the car id passed in the intent, and lets the user edit
 * and save it. onCreate wires the toolbar and buttons, then asks ProfilePresenter for the profile
 * and for renewal-fee authorization. The presenter answers through the ProfileContract.View
 * callbacks below. A menu item switches the screen into edit mode. Confirm copies the trimmed
 * fields into the shared carAllInfo and sends it to updateInfo, while cancel reloads from the
 * presenter. A loading indicator is shown before each request and dismissed in the success or
 * error callbacks.
 */
package com.norrerix.gps_kotlin.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.squareup.picasso.Picasso
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.contract.ProfileContract
import com.norrerix.gps_kotlin.mvp.model.bean.CarAllInfo
import com.norrerix.gps_kotlin.mvp.model.bean.CarImage
import com.norrerix.gps_kotlin.mvp.presenter.ProfilePresenter
import com.norrerix.gps_kotlin.network.Host
import com.norrerix.gps_kotlin.ui.dialog.EditPasswordDialogFragment
import com.norrerix.gps_kotlin.utils.bindExtra

import kotlinx.android.synthetic.main.activity_profile_info.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

class ProfileInfoActivity : BaseActivity(), ProfileContract.View {


    /**
     * Stays null until onInfoLoaded runs, so editing and saving are ignored before the first load.
     * collectInfo and the password listener change this object in place.
     */
    var carAllInfo: CarAllInfo? = null
    /**
     * Blocks the menu from entering edit mode again while it is already active.
     */
    var editing = false

    companion object {
        private const val REQUEST_GOODS = 1
        const val EXTRA_CARID = "carId"
    }

    private val presenter = ProfilePresenter(this)

    private val carId: Int by bindExtra(EXTRA_CARID)

    /**
     * Reuses the fragment the fragment manager restored after recreation, or else creates one. The
     * tag must match the one passed to show in showEditPasswordDialog.
     */
    private val editPasswordDialog by lazy {
        supportFragmentManager.findFragmentByTag("EditPasswordDialogFragment") as? EditPasswordDialogFragment
                ?: EditPasswordDialogFragment()
    }

    /**
     * The renewal button needs this flag and also a non-null simTime, whichever of the two
     * callbacks arrives last.
     */
    private var isAuthorizeRenewalFee = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_info)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.driver_info)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // Any menu item starts editing, but only once data has loaded.
        toolbar.setOnMenuItemClickListener {
            if (!editing && carAllInfo != null) {
                editable()
                // 延迟后滑动到底部
                scrollView.postDelayed({
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN)
                }, 500)
            }
            return@setOnMenuItemClickListener true
        }
        layout_bind_image.visibility = if (Host.isFromChina()) View.VISIBLE else View.GONE
        button_confirm.onClick { collectInfo() }
        button_cancel.onClick { resetEditable() }
        cl_car_iamge.onClick { startActivity<CarImageActivity>() }
        text_edit_password.onClick { showEditPasswordDialog() }
        layout_bind_image.onClick { startActivity<BindImageActivity>(BindImageActivity.EXTRA_CAR_ID to carId) }
        // 续期信息
        text_renewal_fee.setOnClickListener {
            // The result comes back to onActivityResult under REQUEST_GOODS.
            GoodsActivity.start(this,
                    REQUEST_GOODS,
                    getString(R.string.renewal_fee),
                    "XMKJ-XUSIM",
                    carId)
        }
        // Dismisses any password dialog restored with the activity, since its listener is only
        // attached again in onInfoLoaded.
        hideEditPasswordDialog()
        presenter.obtainInfo(carId)
        presenter.authorizeRenewalFee(carId)
        showLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a successful renewal, reloads the profile so the expiry dates shown are refreshed.
        if (requestCode == REQUEST_GOODS && resultCode == Activity.RESULT_OK) {
            showLoading()
            presenter.obtainInfo(carId)
        }
    }

    override fun onStart() {
        super.onStart()
        // Fetches the image again each time the activity becomes visible, including after
        // returning from CarImageActivity.
        presenter.getCarImage(carId)
    }


    override fun onAuthorizeRenewalFeeSuccess(isAuthorize: Boolean) {
        isAuthorizeRenewalFee = isAuthorize
        updateRenewalFeeBtn()
    }

    private fun updateRenewalFeeBtn() {
        // Only ever makes the button visible and never hides it again.
        if (isAuthorizeRenewalFee && carAllInfo?.simTime != null) {
            text_renewal_fee.visibility = View.VISIBLE
        }
    }

    private fun collectInfo() {
        if (carAllInfo != null) {
            // Plate number and phone are required, while name and SIM may be left empty.
            if (edit_car_no.length() == 0) {
                Toast.makeText(this, getString(R.string.driver_info_carNO_nonull), Toast.LENGTH_SHORT).show()
            } else if (edit_phone.length() == 0) {
                Toast.makeText(this, getString(R.string.driver_info_driverTel_nonull), Toast.LENGTH_SHORT).show()
            } else {
                // The password is not read from its field here, because the dialog listener
                // already writes it into carAllInfo.
                carAllInfo!!.driver = edit_name.text.toString().trim()
                carAllInfo!!.no = edit_car_no.text.toString().trim()
                carAllInfo!!.sim = edit_device_sim.text.toString().trim()
                carAllInfo!!.driverTel = edit_phone.text.toString().trim()

                edit_name.isEnabled = false
                edit_car_no.isEnabled = false
                edit_device_sim.isEnabled = false
                edit_phone.isEnabled = false
                edit_password.isEnabled = false
                text_edit_password.visibility = View.INVISIBLE
                // layout_save stays visible until onUpdateSucceed hides it.
                showTextViewIfNotEmpty(edit_sim_date_expiry)
                editing = false
                presenter.updateInfo(carAllInfo!!)
                showLoading()
            }
        }
    }

    private fun editable() {
        edit_name.isEnabled = true
        edit_car_no.isEnabled = true
        edit_device_sim.isEnabled = true
        edit_phone.isEnabled = true
        edit_password.isEnabled = true
        text_edit_password.visibility = View.VISIBLE

        edit_name.requestFocusFromTouch()
        layout_save.visibility = View.VISIBLE
        // The SIM expiry line is hidden while editing and comes back through
        // showTextViewIfNotEmpty.
        edit_sim_date_expiry.visibility = View.GONE
        editing = true
    }

    private fun resetEditable() {
        edit_name.isEnabled = false
        edit_car_no.isEnabled = false
        edit_device_sim.isEnabled = false
        edit_phone.isEnabled = false
        edit_password.isEnabled = false
        text_edit_password.visibility = View.INVISIBLE
        layout_save.visibility = View.GONE
        showTextViewIfNotEmpty(edit_sim_date_expiry)

        editing = false
        // Discards edits by reloading, since carAllInfo was not yet changed by collectInfo.
        presenter.obtainInfo(carId)
        showLoading()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.profile_info_menu, menu)
        return true
    }

    override fun showErrMsg(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        // Any failed request also ends the loading state.
        dismissLoading()
    }

    override fun onInfoLoaded(info: CarAllInfo) {
        carAllInfo = info
        edit_name.setText(carAllInfo!!.driver)
        edit_car_no.setText(carAllInfo!!.no)
        edit_machine_no.setText(carAllInfo!!.machineNO)
        edit_device_sim.setText(carAllInfo!!.sim)
        edit_phone.setText(carAllInfo!!.driverTel)
        edit_password.setText(carAllInfo!!.password)
        // Keeps only the text before the first space, for example a date followed by a time
        // becomes just the date.
        edit_date_activation.setText(carAllInfo!!.joinTime.split(" ")[0])
        // Keeps the first ten characters, and throws StringIndexOutOfBoundsException if the string
        // is shorter.
        edit_date_expiry.setText(carAllInfo!!.overServiceTime.substring(0, 10))
        // A null simTime sets empty text, so the next line hides the view.
        edit_sim_date_expiry.setText(carAllInfo!!.simTime?.let { getString(R.string.expire, it) })
        showTextViewIfNotEmpty(edit_sim_date_expiry)
        updateRenewalFeeBtn()
        dismissLoading()

        // The listener updates the same object as carAllInfo, so the new password goes out with
        // the next updateInfo from a save.
        editPasswordDialog.oldPassword = carAllInfo!!.password
        editPasswordDialog.onEditListener = { _, newPassword ->
            info.password = newPassword
            edit_password.setText(newPassword)
            editPasswordDialog.dismissAllowingStateLoss()
        }
    }

    private fun showTextViewIfNotEmpty(tv: TextView) {
        // Null or empty text gives GONE, otherwise VISIBLE.
        tv.visibility = if (tv.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun onUpdateSucceed() {
        Toast.makeText(this, getString(R.string.driver_info_save_succ), Toast.LENGTH_SHORT).show()
        dismissLoading()
        layout_save.visibility = View.GONE
    }

    override fun onGetCarImageSuccess(carImage: CarImage) {
        // Keeps the current drawable as the placeholder so the view is not blank while loading.
        Picasso.with(applicationContext).load(carImage.imageURL)
                .placeholder(iv_car_image.drawable)
                .into(iv_car_image)
    }

    private fun showEditPasswordDialog() {
        // Prevents showing the same fragment instance twice.
        if (!editPasswordDialog.isAdded && !editPasswordDialog.isResumed) {
            editPasswordDialog.show(supportFragmentManager, "EditPasswordDialogFragment")
        }
    }

    private fun hideEditPasswordDialog() {
        if (editPasswordDialog.isAdded) {
            editPasswordDialog.dismiss()
        }
    }
}

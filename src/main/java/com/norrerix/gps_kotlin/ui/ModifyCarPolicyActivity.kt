/*
 * Shows one car's policy record and lets the user edit and save it. The car id and type come from
 * intent extras. The presenter loads the record, checks two authorizations and saves edits, then
 * answers through the View callbacks below. Those callbacks fill the fields and update the shared
 * state in policy, loadPolicyComplete and editing. Edit mode runs from the toolbar edit item,
 * through editable() and setHint(), until a save succeeds or cancel is pressed; both of those call
 * resetEditable() and resetHint(). The visibility of the apply menu item depends on both the menu
 * being inflated and a load finishing, and these can happen in either order.
 */
package com.norrerix.gps_kotlin.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.contract.ModifyPolicyContract
import com.norrerix.gps_kotlin.mvp.model.bean.XiaomaPolicy
import com.norrerix.gps_kotlin.mvp.presenter.ModifyPolicyPresenter
import com.norrerix.gps_kotlin.utils.bindExtra
import com.norrerix.gps_kotlin.utils.dateFormat
import kotlinx.android.synthetic.main.activity_modify_car_policy.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import java.util.Calendar

/**
 * 修改小马保险投保资料
 */
class ModifyCarPolicyActivity : BaseActivity(), ModifyPolicyContract.View {

    /**
     * EXTRA_CARID is also the key used to pass the car id to ApplyServletActivity. REQUEST_GOODS
     * tags GoodsActivity launches so that onActivityResult can recognise their result.
     */
    companion object {
        const val EXTRA_CARID = "carId"
        const val EXTRA_TYPE = "type"

        private const val REQUEST_GOODS = 1
    }

    /**
     * True only between editable() and resetEditable(); it stops the edit menu item from
     * re-entering edit mode.
     */
    internal var editing = false
    /**
     * Set once any load or save callback arrives; until then updateMenu() leaves the apply item as
     * the menu XML declares it.
     */
    private var loadPolicyComplete = false

    /**
     * Cached in onCreateOptionsMenu and null before that, so the ?. in updateMenu() makes it a
     * no-op until the menu exists.
     */
    private var menu_action_apply_servlet: MenuItem? = null

    private val presenter = ModifyPolicyPresenter(this)
    /**
     * Read lazily from the launching intent through bindExtra.
     */
    internal val carId: Int by bindExtra(EXTRA_CARID)
    private val type: Int by bindExtra(EXTRA_TYPE)
    /**
     * Stays null until a record is loaded or saved. Null means the car has no record, which makes
     * the apply item show a toast and makes the first save show a notice dialog.
     */
    internal var policy: XiaomaPolicy? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_car_policy)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.foal_car_policy)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener { finish() }
        // Returning true consumes every item. The apply item opens ApplyServletActivity only when
        // a policy is loaded; the edit item acts only outside edit mode.
        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_apply_servlet -> policy?.let { startActivity<ApplyServletActivity>(EXTRA_CARID to carId) } ?: toast(R.string.policy_not_exists)
                R.id.action_edit -> if (!editing) {
                    editable()
                    setHint()
                    // The delay lets the layout settle after layout_save is shown, so the scroll
                    // reaches the save buttons at the bottom.
                    scrollView.postDelayed({ scrollView.fullScroll(View.FOCUS_DOWN) }, 500)
                }
            }
            true
        }
        // Each click builds and shows a new picker dialog seeded from the field's current text.
        edit_buy_time.setOnClickListener { createShowDatePickerListener(edit_buy_time) }
        edit_valid_time.setOnClickListener { createShowDatePickerListener(edit_valid_time) }
        edit_expire_time.setOnClickListener { createShowDatePickerListener(edit_expire_time) }

        // check() toasts the first missing required field. createCarPolicy() returns null when the
        // car fee is not a number, and then nothing is sent and no message appears. The loading
        // dialog is closed by onUpdatePolicyInfoSuccess or showErrMsg.
        button_confirm.setOnClickListener {
            if (check()) {
                val policy = createCarPolicy()
                if (policy != null) {
                    showLoading(getString(R.string.please_wait), "", false)
                    presenter.updatePolicyInfo(policy)
                }
            }
        }

        // Cancel discards local edits by leaving edit mode and reloading the record, rather than
        // restoring the cached policy.
        button_cancel.onClick {
            resetEditable()
            resetHint()
            showLoading()
            presenter.getPolicyByCarId(carId)
        }

        // The helper link is hidden when the URL string resource is empty.
        val url = getString(R.string.policy_helper_url)
        text_policy_helper.visibility = if (url.isEmpty()) View.GONE else View.VISIBLE
        text_policy_helper.onClick {
            startActivity<WebActivity>(
                    WebActivity.TITLE to getString(R.string.policy_helper_title),
                    WebActivity.URL to url
            )
        }

        // Both entries open GoodsActivity for a result, differing only in title and product code;
        // onActivityResult reloads the policy when it returns OK.
        text_renewal_insurance.setOnClickListener {
            GoodsActivity.start(this, REQUEST_GOODS, getString(R.string.renewal_insurance), "XMKJ-XUBAO", carId)
        }

        text_adjust_insurance.setOnClickListener {
            GoodsActivity.start(this, REQUEST_GOODS, getString(R.string.adjust_insurance), "XMKJ-TZBAOFEI", carId)
        }

        // The authorization callbacks only ever set their text views to VISIBLE; a false answer
        // leaves them as they were.
        showLoading()
        presenter.getPolicyByCarId(carId)
        presenter.authorizeRenewalInsurance(carId)
        presenter.authorizeAdjustInsurance(carId)
    }

    /**
     * Only an OK result from a GoodsActivity launch triggers a reload; cancelled results and other
     * request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_GOODS) {
            showLoading()
            presenter.getPolicyByCarId(carId)
        }
    }

    /**
     * Calling updateMenu() here covers a load that finished before the menu was created; the load
     * callbacks cover the opposite order.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.policy_menu, menu)
        menu_action_apply_servlet = menu.findItem(R.id.action_apply_servlet)
        updateMenu()
        return true
    }

    /**
     * After a load the apply item is shown only if a record exists. For example, after
     * onPolicyNotExists policy is still null, so the item is hidden.
     */
    private fun updateMenu() {
        if(loadPolicyComplete) menu_action_apply_servlet?.isVisible = policy != null
    }

    /**
     * Only the loading dialog is dismissed, so a failed save leaves edit mode and the typed values
     * in place.
     */
    override fun showErrMsg(message: String) {
        dismissLoading()
        toast(message)
    }

    override fun onAuthorizeRenewalInsuranceSuccess(isAuthorize: Boolean) {
        if(isAuthorize) text_renewal_insurance.visibility = View.VISIBLE
    }

    override fun onAuthorizeAdjustInsuranceSuccess(isAuthorize: Boolean) {
        if(isAuthorize) text_adjust_insurance.visibility = View.VISIBLE
    }

    /**
     * Null text fields become "" so that stale text from an earlier load is overwritten. A null
     * policyFee shows as empty, while 12.5 shows as "12.5".
     */
    override fun onPolicyLoaded(xiaomaPolicy: XiaomaPolicy) {
        dismissLoading()
        policy = xiaomaPolicy
        edit_car_brand.setText(xiaomaPolicy.carBrand ?: "")
        edit_car_model.setText(xiaomaPolicy.carModel ?: "")
        edit_dynamo_no.setText(xiaomaPolicy.dynamoNO ?: "")

        edit_name.setText(xiaomaPolicy.name ?: "")
        edit_id_card.setText(xiaomaPolicy.idCard ?: "")
        edit_phone.setText(xiaomaPolicy.phone ?: "")
        edit_driver_sim.setText(xiaomaPolicy.simNO ?: "")

        edit_car_no.setText(xiaomaPolicy.carNO ?: "")
        edit_frame_no.setText(xiaomaPolicy.frameNO ?: "")
        edit_master_address.setText(xiaomaPolicy.masterAddress ?: "")
        edit_car_color.setText(xiaomaPolicy.carColor ?: "")

        edit_buy_time.setText(xiaomaPolicy.buyTime ?: "")
        edit_valid_time.setText(xiaomaPolicy.insuranceValidTime ?: "")
        edit_expire_time.setText(xiaomaPolicy.insuranceExpireTime ?: "")
        edit_car_fee.setText(xiaomaPolicy.carFee.toString())

        edit_policy_fee.setText(xiaomaPolicy.policyFee?.toString() ?: "")
        edit_policy_no.setText(xiaomaPolicy.policyNO ?: "")
        edit_remark.setText(xiaomaPolicy.remark ?: "")

        loadPolicyComplete = true
        updateMenu()
    }

    /**
     * The fields are left untouched and policy stays null; this callback only marks loading as
     * done so that the apply item gets hidden.
     */
    override fun onPolicyNotExists(carId: Int) {
        loadPolicyComplete = true
        updateMenu()
    }

    /**
     * policy is checked before being replaced, so the notice dialog appears only when the first
     * record for this car is saved.
     */
    override fun onUpdatePolicyInfoSuccess(xiaomaPolicy: XiaomaPolicy) {
        dismissLoading()
        toast(getString(R.string.driver_info_save_succ))
        resetEditable()
        resetHint()

        // 首次保存投保资料时提示
        if(policy == null) showPolicyNotifyDialog()

        policy = xiaomaPolicy
        loadPolicyComplete = true
        updateMenu()
    }


    /**
     * The dialog cannot be cancelled by back or an outside tap; only the OK button closes it, and
     * its handler does nothing else.
     */
    private fun showPolicyNotifyDialog() {
        alert {
            title = getString(R.string.dialog_tip)
            message = getString(R.string.policy_notify)
            isCancelable = false
            negativeButton(R.string.ok) {

            }
        }.show()
    }

    /**
     * Fields are checked in a fixed order and only the first empty one is reported. If both name
     * and phone are blank, only the name message shows. Text of spaces alone counts as empty
     * because of trim(), and true is returned only when all eight fields have text.
     */
    private fun check(): Boolean {

        if (edit_name.text.trim().isEmpty()) toast(getString(R.string.driver_info_name_nonnull))
        else if (edit_phone.text.trim().isEmpty()) toast(getString(R.string.driver_info_phone_nonnull))
        else if(edit_id_card.text.trim().isEmpty()) toast(getString(R.string.id_card_nonnull))
        else if(edit_master_address.text.trim().isEmpty()) toast(getString(R.string.master_address_nonnull))
        else if(edit_frame_no.text.trim().isEmpty()) toast(getString(R.string.frame_no_nonnull))
        else if(edit_car_brand.text.trim().isEmpty()) toast(getString(R.string.car_brand_nonnull))
        else if(edit_dynamo_no.text.trim().isEmpty()) toast(getString(R.string.dynamo_no_nonnull))
        else if(edit_car_fee.text.trim().isEmpty()) toast(getString(R.string.car_fee_nonnull))
        else return true
        return false
    }

    /**
     * The local carId copies the delegated property once. Empty optional fields are passed as ""
     * rather than null. An unparsable policy fee becomes null, but an unparsable car fee such as
     * "abc" aborts with null, even though check() already ensured the field is not empty.
     */
    private fun createCarPolicy() : XiaomaPolicy? {
        val carId = carId

        val carBrand = edit_car_brand.text.trim().toString()
        val carModel = edit_car_model.text.trim().toString()
        val dynamoNO = edit_dynamo_no.text.trim().toString()

        val name = edit_name.text.trim().toString()
        val idCard = edit_id_card.text.trim().toString()
        val phone = edit_phone.text.trim().toString()
        val simNO = edit_driver_sim.text.trim().toString()

        val carNO = edit_car_no.text.trim().toString()
        val frameNO = edit_frame_no.text.trim().toString()
        val masterAddress = edit_master_address.text.trim().toString()
        val carColor = edit_car_color.text.trim().toString()

        val buyTime = edit_buy_time.text.trim().toString()
        val insuranceValidTime = edit_valid_time.text.trim().toString()
        val insuranceExpireTime = edit_expire_time.text.trim().toString()
        val carFee = edit_car_fee.text.trim().toString().toDoubleOrNull() ?: return null

        val policyFee = edit_policy_fee.text.trim().toString().toDoubleOrNull()
        val policyNO = edit_policy_no.text.trim().toString()
        val remark = edit_remark.text.trim().toString()

        return XiaomaPolicy(carId, carBrand, carModel, dynamoNO, name, idCard, phone, simNO,
                carNO, frameNO, masterAddress, carColor, buyTime, insuranceValidTime, insuranceExpireTime,
                carFee, policyFee, policyNO, remark
        )
    }

    /**
     * Valid time, expire time, policy fee and policy number stay disabled. setHint() marks these
     * as not filled, so the user cannot edit them here.
     */
    internal fun editable() {
        edit_car_brand.isEnabled = true
        edit_car_model.isEnabled = true
        edit_dynamo_no.isEnabled = true

        edit_name.isEnabled = true
        edit_id_card.isEnabled = true
        edit_phone.isEnabled = true
        edit_driver_sim.isEnabled = true

        edit_car_no.isEnabled = true
        edit_frame_no.isEnabled = true
        edit_master_address.isEnabled = true
        edit_car_color.isEnabled = true

        edit_buy_time.isEnabled = true
        edit_car_fee.isEnabled = true
        edit_remark.isEnabled = true

        edit_name.requestFocusFromTouch()

        layout_save.visibility = View.VISIBLE
        editing = true
    }

    /**
     * Disables all 18 fields, including the four that editable() never enables, and hides the save
     * bar.
     */
    private fun resetEditable() {
        edit_car_brand.isEnabled = false
        edit_car_model.isEnabled = false
        edit_dynamo_no.isEnabled = false

        edit_name.isEnabled = false
        edit_id_card.isEnabled = false
        edit_phone.isEnabled = false
        edit_driver_sim.isEnabled = false

        edit_car_no.isEnabled = false
        edit_frame_no.isEnabled = false
        edit_master_address.isEnabled = false
        edit_car_color.isEnabled = false

        edit_buy_time.isEnabled = false
        edit_valid_time.isEnabled = false
        edit_expire_time.isEnabled = false
        edit_car_fee.isEnabled = false

        edit_policy_fee.isEnabled = false
        edit_policy_no.isEnabled = false
        edit_remark.isEnabled = false

        layout_save.visibility = View.GONE
        editing = false
    }

    /**
     * The "required" hints match exactly the eight fields that check() insists on.
     */
    internal fun setHint() {
        edit_car_brand.hint = getString(R.string.required)
        edit_car_model.hint = getString(R.string.optional)
        edit_dynamo_no.hint = getString(R.string.required)

        edit_name.hint = getString(R.string.required)
        edit_id_card.hint = getString(R.string.required)
        edit_phone.hint = getString(R.string.required)
        edit_driver_sim.hint = getString(R.string.optional)

        edit_car_no.hint = getString(R.string.optional)
        edit_frame_no.hint = getString(R.string.required)
        edit_master_address.hint = getString(R.string.required)
        edit_car_color.hint = getString(R.string.optional)

        edit_buy_time.hint = getString(R.string.optional)
        edit_valid_time.hint = getString(R.string.not_filled)
        edit_expire_time.hint = getString(R.string.not_filled)
        edit_car_fee.hint = getString(R.string.required)

        edit_policy_fee.hint = getString(R.string.not_filled)
        edit_policy_no.hint = getString(R.string.not_filled)
        edit_remark.hint = getString(R.string.optional)
    }

    /**
     * Clearing the hints makes empty read-only fields show blank instead of the edit-mode prompts.
     */
    private fun resetHint() {
        edit_car_brand.hint = ""
        edit_car_model.hint = ""
        edit_dynamo_no.hint = ""

        edit_name.hint = ""
        edit_id_card.hint = ""
        edit_phone.hint = ""
        edit_driver_sim.hint = ""

        edit_car_no.hint = ""
        edit_frame_no.hint = ""
        edit_master_address.hint = ""
        edit_car_color.hint = ""

        edit_buy_time.hint = ""
        edit_valid_time.hint = ""
        edit_expire_time.hint = ""
        edit_car_fee.hint = ""

        edit_policy_fee.hint = ""
        edit_policy_no.hint = ""
        edit_remark.hint = ""
    }

    /**
     * Despite its name, this shows the picker dialog directly instead of returning a listener. The
     * picker starts on the field's date when it has one, and on today otherwise.
     */
    private fun createShowDatePickerListener(editText: EditText) : Unit {
        val calendar = Calendar.getInstance()

        val text = editText.text.toString()
        // The pattern guards dateFormat.parse against empty or free text; dates written by this
        // picker always match it.
        if(text.matches("""\d{4}-\d{2}-\d{2}""".toRegex())) {
            val date = dateFormat.parse(editText.text.toString())
            calendar.time = date
        }

        val listener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                // Calendar months start at zero, hence month + 1. Both parts are padded to two
                // digits, so month 2 and day 7 become "03" and "07".
                val date = "$year-${(month + 1).let { if(it < 10) "0$it" else it.toString() }}-${dayOfMonth.let { if(it < 10) "0$it" else it.toString() }}"
                editText.setText(date)
            }
        }
        DatePickerDialog(this, R.style.DateTimePickerDialogTheme, listener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

}

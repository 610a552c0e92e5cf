/*
 * Collects a contact name, phone number, reason and remark for one car and passes them to a
 * presenter that submits an alarm. The submit button checks the fields here first, then hands them
 * to the presenter and shows a loading indicator that cannot be cancelled. The presenter answers
 * through the View callbacks. An error shows a toast and removes the indicator; success shows a
 * toast and closes the screen.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.widget.Toast

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.contract.OneTouchAlarmContract
import com.norrerix.gps_kotlin.mvp.presenter.OneTouchAlarmPresenter
import com.norrerix.gps_kotlin.utils.bindExtra

import kotlinx.android.synthetic.main.activity_one_touch_alarm.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class OneTouchAlarmActivity : BaseActivity(), OneTouchAlarmContract.View {

    companion object {
        const val EXTRA_CAR_ID = "carId"
    }

    private val presenter = OneTouchAlarmPresenter(this)
    /**
     * Supplied through bindExtra under the EXTRA_CAR_ID key, so the launching intent is expected
     * to carry this extra.
     */
    private val carId: Int by this.bindExtra(EXTRA_CAR_ID)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_touch_alarm)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onStop()
    }

    private fun initView() {
        toolbar_title.text = getString(R.string.one_touch_alarm)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener { finish() }

        button_submit.onClick { submitAlarm() }
    }

    override fun showErrMsg(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        dismissLoading()
    }

    override fun onSubmitAlarmSuccess() {
        Toast.makeText(this, getString(R.string.alarm_submit_success), Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun submitAlarm() {
        val name = ed_name.text.toString()
        val phone = ed_phone.text.toString()
        // A null reason becomes an empty string, which checkSubmit then rejects.
        val reason = ed_reason.text?.toString() ?: ""
        val remark = ed_remark.text.toString()
        if (checkSubmit(carId, name, phone, reason, remark)) {
            presenter.submitAlarm(carId, name, phone, reason, remark)
            // The indicator is removed only by showErrMsg; on success the activity finishes
            // instead.
            showLoading(getString(R.string.alarm_submitting), "", false)
        }
    }

    /**
     * Fields are checked in order and only the first failure is toasted. carId and the remark
     * (smsContent) are not checked, so an empty remark passes.
     */
    private fun checkSubmit(carId: Int, contacts: String, phone: String, message: String, smsContent: String): Boolean {
        if (contacts.isEmpty()) {//联系人不能为空

            Toast.makeText(this, getString(R.string.contact_not_empty), Toast.LENGTH_SHORT).show()
            return false
        } else if (!isPhoneValid(phone)) {//号码不符合规则
            Toast.makeText(this, getString(R.string.phone_num_not_meet_the_rule), Toast.LENGTH_SHORT).show()
            return false
        } else if (message.isEmpty()) {//信息内容不能为空
            Toast.makeText(this, getString(R.string.reason_text_not_empty), Toast.LENGTH_SHORT).show()
            return false
        } else {
            return true
        }
    }

    private fun isPhoneValid(phone: String): Boolean {
        // Only the length counts: any 11-character string such as "abcdefghijk" passes, while a
        // 10-digit number fails.
        return phone.isNotEmpty() && phone.length == 11
    }
}

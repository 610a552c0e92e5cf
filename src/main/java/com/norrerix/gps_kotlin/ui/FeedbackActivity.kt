/*
 * Collects a contact phone and a feedback text and sends them through FeedbackPresenter. The
 * submit button checks both fields first, then calls the presenter and shows a loading dialog. The
 * presenter answers through showErrMsg, which hides the dialog, or through
 * onSubmitFeedbackSuccess, which closes the screen; the presenter is stopped in onDestroy.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.custom.CountEditText
import com.norrerix.gps_kotlin.mvp.contract.FeedbackContract
import com.norrerix.gps_kotlin.mvp.presenter.FeedbackPresenter

import org.jetbrains.anko.sdk25.coroutines.onClick

class FeedbackActivity : BaseActivity(), FeedbackContract.View {
    private val presenter = FeedbackPresenter(this@FeedbackActivity)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the framework teardown in super, once the screen is gone.
        presenter.onStop()
    }

    private fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.feedback)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<Button>(R.id.button_submit).onClick {
            submitFeedback()
        }
    }

    override fun showErrMsg(message: String) {
        Toast.makeText(this@FeedbackActivity, message, Toast.LENGTH_SHORT).show()
        dismissLoading()
    }

    override fun onSubmitFeedbackSuccess() {
        val message = getString(R.string.feedback_submit_success)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun submitFeedback() {
        // Blank input becomes null, e.g. "  " trims to "" and maps to null, so a single null check
        // covers both missing and whitespace-only text.
        val phone = findViewById<EditText>(R.id.ed_phone).text?.toString()?.trim()?.run { if (isEmpty()) null else this }
        val describe = findViewById<CountEditText>(R.id.ed_feedback).getText()?.toString()?.trim()?.run { if (isEmpty()) null else this }
        // The phone is checked before the description, so only one message shows per tap, the
        // phone one first.
        if (phone == null) {
            val message = getString(R.string.contact_info_not_empty)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        } else if (describe == null) {
            val message = getString(R.string.feed_back_text_not_empty)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        } else {
            //提交反馈
            presenter.submitFeedback(phone, describe)
            // The dialog remains until showErrMsg dismisses it or onSubmitFeedbackSuccess finishes
            // the activity.
            val message = getString(R.string.feedback_submitting)
            showLoading(message, "", false)
        }
    }
}

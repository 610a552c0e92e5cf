/*
 * Collects a contact and a description, requires both to be non-empty after trimming, and submits
 * them on a background thread through glob.tbitPt.addFeedBack. The thread turns the boolean result
 * into a message code for mHandler. mHandler is created on the main thread, so the toast, the
 * finish on success and the dialog dismissal run there. showToast reuses a single Toast, so a new
 * message replaces the one shown.
 */
package com.norrerix.tbituser.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.ClearEditText;
import com.norrerix.tbituser.UI.CustomProgressDialog;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Constant;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText et_contact;
    private EditText et_desc;
    private Button btn_feedback;
    private ImageView iv_back;
    private CustomProgressDialog mProgressDialog;
    /**
     * Receives the result from FeedbackThread: FEEDBACKACTIVITY_ADD_FEEDBACK_OK means success and
     * FEEDBACKACTIVITY_ADD_FEEDBACK_FAILED means failure. The progress dialog is dismissed for
     * every message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.FEEDBACKACTIVITY_ADD_FEEDBACK_OK:
                    addFeedBackOk();

                    break;

                case Constant.FEEDBACKACTIVITY_ADD_FEEDBACK_FAILED:
                    showToast(getString(R.string.feedback_submit_fail));
                    break;

                default:
                    break;
            }
            cancleProgressDialog();
        }
    };
    private Toast mToast;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        mProgressDialog = new CustomProgressDialog(this, getString(R.string.feedback_submiting), R.anim.frame_shunfeng);
        initView();
    }

    private void initView() {
        et_contact = (ClearEditText) findViewById(R.id.et_userContact);
        et_desc = (EditText) findViewById(R.id.et_desc);
        btn_feedback = (Button) findViewById(R.id.btn_feedback);
        iv_back = (ImageView) findViewById(R.id.iv_feedback_back);

        btn_feedback.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_feedback_back:
                finish();
                break;
            case R.id.btn_feedback:
                submitFeedback();
                break;

            default:
                break;
        }
    }

    private void submitFeedback() {
        String contact = et_contact.getText().toString().trim();
        String desc = et_desc.getText().toString().trim();

        // Checks run in order, so an empty contact is reported before an empty description.
        if (TextUtils.isEmpty(contact)) {
            showToast(getString(R.string.contect_not_empty));
            return;
        }
        if (TextUtils.isEmpty(desc)) {
            showToast(getString(R.string.feed_back_text_not_empty));
            return;
        }

        // The contact text is passed on as the phone number argument.
        String phone = contact;

        FeedbackThread thread = new FeedbackThread(phone, desc);
        // The thread starts before the dialog is shown; cancleProgressDialog dismisses it only if
        // it is showing.
        thread.start();
        mProgressDialog.show();
    }

    class FeedbackThread extends Thread {

        private String phoneNum;
        private String descContent;

        public FeedbackThread(String userContact, String descContent) {
            super();
            this.phoneNum = userContact;
            this.descContent = descContent;
        }

        @Override
        public void run() {
            super.run();
            // Message.obtain takes a message from the system pool instead of allocating a new one.
            Message msg = Message.obtain();
            // Blocking call made off the main thread; the description goes first and the contact
            // second.
            boolean res = glob.tbitPt.addFeedBack(descContent, this.phoneNum);
            if (res) {
                msg.what = Constant.FEEDBACKACTIVITY_ADD_FEEDBACK_OK;
            } else {
                msg.what = Constant.FEEDBACKACTIVITY_ADD_FEEDBACK_FAILED;
            }

            mHandler.sendMessage(msg);
        }
    }

    private void addFeedBackOk() {
        showToast(getString(R.string.feedback_submit_success));
        finish();
    }

    private void cancleProgressDialog() {
        // The isShowing check makes dismissal a no-op when the dialog is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showToast(String msg) {
        // One Toast is created lazily and then reused, so rapid messages update its text instead
        // of queuing separate toasts.
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }
}

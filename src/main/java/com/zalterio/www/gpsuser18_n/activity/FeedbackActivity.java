/*
 * Sends a contact value and a description as feedback. submitFeedback requires both to be
 * non-empty after trimming, then starts FeedbackThread, which calls glob.tbitPt.addFeedBack off
 * the main thread and posts success or failure to mHandler. On success the screen shows a toast
 * and closes; on failure it shows a toast and stays open for another try. The progress dialog
 * closes either way.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.UI.ClearEditText;
import com.zalterio.www.gpsuser18_n.UI.CustomProgressDialog;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

    public static final int ADD_FEED_BACK_OK = 1401;
    public static final int ADD_FEED_BACK_FAILED = 1402;
    private ClearEditText et_contact,et_qq,et_email,et_phone;
    private EditText et_desc;
    private Button btn_feedback;
    private ImageView iv_back;
    private MyApplication glob;
    private CustomProgressDialog mProgressDialog;//自定义加载框
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        glob = (MyApplication)this.getApplicationContext();
        // The dialog carries the submitting text instead of the loading text used by the other
        // screens.
        mProgressDialog = new CustomProgressDialog(this,getString(R.string.feedback_submiting),R.anim.frame_shunfeng);
        initView();
    }

    private void initView() {
        et_contact = (ClearEditText)findViewById(R.id.et_userContact);
        et_desc = (EditText)findViewById(R.id.et_desc);
        btn_feedback = (Button)findViewById(R.id.btn_feedback);
        iv_back = (ImageView)findViewById(R.id.iv_feedback_back);
        btn_feedback.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_feedback_back:
                finish();
                break;
            case R.id.btn_feedback:
                Log.i("Marlo","--here--qiguai！！！");
                submitFeedback();
                break;
        }
    }

    /**
     * Checks the contact first, then the description, and stops at the first empty one with its
     * own message. Input that is only spaces counts as empty because of trim.
     */
    private void submitFeedback() {
        String phoneNum = et_contact.getText().toString().trim();
        String descContent = et_desc.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNum)){
            showToast(getString(R.string.contect_not_empty));
        }else if(TextUtils.isEmpty(descContent)){
            showToast(getString(R.string.feed_back_text_not_empty));
        }else{
            // Every valid tap starts a new thread with the values read at that moment.
            FeedbackThread feedbackThread = new FeedbackThread(phoneNum,descContent);
            feedbackThread.start();
            mProgressDialog.show();
        }
    }

    /**
     * Closes the screen only on success, so after a failure the typed text stays for a retry.
     */
    private void addFeedBackOk(){
        showToast(getString(R.string.feedback_submit_success));
        finish();
    }

    class FeedbackThread extends Thread{
        private String phoneNum;
        private String descContent;
        public FeedbackThread(String phoneNum,String descContent){
            this.phoneNum = phoneNum;
            this.descContent = descContent;
        }

        @Override
        public void run() {
            Message msg = Message.obtain();
            // The description is passed first and the contact second, which is the reverse of the
            // constructor's order.
            boolean success = glob.tbitPt.addFeedBack(descContent,phoneNum);
            if(success){
                msg.what = ADD_FEED_BACK_OK;
            }else{
                msg.what = ADD_FEED_BACK_FAILED;
            }
            mHandler.sendMessage(msg);
        }
    }


    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ADD_FEED_BACK_OK:
                    addFeedBackOk();
                    break;
                case ADD_FEED_BACK_FAILED:
                    showToast(getString(R.string.feedback_submit_fail));
                    break;
                default:
                    break;
            }
            // Runs for every message code, including unknown ones.
            cancleProgressDialog();
        }
    };

    private void cancleProgressDialog(){
        if(mProgressDialog!=null&&mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    /**
     * Reuses one Toast, so a new message replaces the text on screen instead of queueing.
     */
    private void showToast(String str) {
        if (mToast == null) {
            mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(str);
        }
        mToast.show();
    }

}

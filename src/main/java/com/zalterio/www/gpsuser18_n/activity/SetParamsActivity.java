/*
 * Sends one named parameter with a value to the current car through the protocol object held by
 * the application. The name field suggests entries from a fixed list, and the value field takes
 * free text. Pressing send checks the car's online state and both inputs, then starts a background
 * thread for the protocol call and closes the screen. The thread wraps the boolean outcome in a
 * Message, and mHandler turns it into a success or failure toast. orderName and orderValue are
 * written before the thread starts and read by it.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;

public class SetParamsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private AutoCompleteTextView teamSetParams;
    private EditText teamSetParam;
    private Button btn_sendParams;
    private Button btn_cancle;
    private Button btn_help;

    private MyApplication glob;
    /**
     * These are only suggestions: any typed name is accepted except the two names that sendParams
     * rejects.
     */
    private String[] params = new String[]{"PSW", "PHONE", "USER", "SPEED", "FREQ", "TRACE", "RADIUS", "VIB", "VIBL", "VIBCALL", "VIBGPS", "SLEEP", "POF"};
    private String orderName;
    private String orderValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_set_params);
        // Touches outside the window do not close it.
        setFinishOnTouchOutside(false);

        initView();
        glob = (MyApplication) getApplicationContext();
    }
    private void initView() {
        btn_sendParams = (Button) findViewById(R.id.btn_paramsSend);
        btn_cancle = (Button) findViewById(R.id.btn_paramsCancle);
        btn_help = (Button) findViewById(R.id.btn_help);
        teamSetParams = (AutoCompleteTextView) findViewById(R.id.act_teamSetParams);
        ArrayAdapter<String> adapterT = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, params);
        teamSetParams.setAdapter(adapterT);
        teamSetParam = (EditText) findViewById(R.id.et_teamSetParam);
        btn_cancle.setOnClickListener(this);
        btn_help.setOnClickListener(this);
        btn_sendParams.setOnClickListener(this);
        teamSetParams.setOnClickListener(this);
        teamSetParams.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_teamSetParams:
                // Tapping the field opens the suggestion list without needing any typed text
                // first.
                teamSetParams.showDropDown();
                break;
            case R.id.btn_paramsSend:
                sendParams();
                break;
            case R.id.btn_paramsCancle:
                finish();
                break;

        }

    }

    /**
     * The checks run in this order: car online, name present, name not DOMAIN or TID in any case,
     * value present. Each failure shows a toast, and the offline case also closes the screen. On
     * success the activity finishes right after starting the thread, so the result toast appears
     * after the screen is gone.
     */
    private void sendParams() {
        if(glob.curCar.isOnline()){
            orderName = teamSetParams.getText().toString();
            orderValue = teamSetParam.getText().toString();
            if (TextUtils.isEmpty(orderName)) {
                Toast.makeText(SetParamsActivity.this, R.string.teamSetParam_paramNameNotNull, Toast.LENGTH_SHORT).show();
            } else if (orderName.equalsIgnoreCase("DOMAIN") || orderName.equalsIgnoreCase("TID")) {
                Toast.makeText(SetParamsActivity.this, R.string.teamSetParam_notAllow, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(orderValue)) {
                Toast.makeText(SetParamsActivity.this, R.string.teamSetParam_paramNotNull, Toast.LENGTH_SHORT).show();
            } else {
                new SetParamThread().start();
                finish();
            }
        }else{
            Toast.makeText(SetParamsActivity.this, R.string.teamSetParam_SZCSFailOffLine, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a suggestion moves focus to the value field.
        teamSetParam.requestFocus();
    }

    class SetParamThread extends Thread {
        @Override
        public void run() {
            // The protocol call runs on this thread, and its boolean is forwarded under the key
            // "result" so that mHandler can display it.
            boolean result = glob.tbitPt.teamCarSetParam(orderName, orderValue, glob.curCar.getCarID());
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putBoolean("result", result);
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }
    /**
     * The Handler is built during field initialization on the main thread, so its toasts run
     * there, and it uses the activity as context even after finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean result = msg.getData().getBoolean("result");
            if (result) {
                Toast.makeText(SetParamsActivity.this, R.string.teamSetParam_SZCSSucc, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SetParamsActivity.this, R.string.teamSetParam_SZCSFail, Toast.LENGTH_SHORT).show();
            }
        }
    };
}

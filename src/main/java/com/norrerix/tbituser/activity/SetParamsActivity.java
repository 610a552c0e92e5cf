/*
 * Lets the user enter a parameter name and a value, then sends the pair for the current car on a
 * background thread. The name can be picked from a fixed suggestion list or typed freely. The send
 * button runs sendParams, which checks the input, stores it in orderName and orderValue, starts
 * SetParamThread and closes the screen. The thread reads those two fields and hands the returned
 * description to mHandler, which shows it, or a default success message, as a toast.
 */
package com.norrerix.tbituser.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.base.BaseActivity;

/**
 * 车组设置参数
 *
 */
@SuppressLint("NewApi")
public class SetParamsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Button btn_cancle,btn_sendParams, btn_help;
	/**
	 * Suggestions only: the autocomplete field accepts any text, so names outside this list still
	 * reach sendParams.
	 */
	private String[] params = new String[] { "PSW", "PHONE", "USER", "SPEED", "FREQ", 
			"TRACE", "RADIUS", "VIB", "VIBL","VIBCALL","VIBGPS","SLEEP","POF"};
	private AutoCompleteTextView teamSetParams;
	private EditText teamSetParam;
	/**
	 * Written by sendParams just before SetParamThread starts and read by that thread, so they
	 * must be set before start() is called.
	 */
	private String orderName, orderValue;
	/**
	 * Created with the activity, so handleMessage runs on the UI thread where toasts may be shown;
	 * a null desc is treated as success.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String desc = msg.getData().getString("desc");
			if (desc == null) {
				Toast.makeText(SetParamsActivity.this, R.string.teamSetParam_SZCSSucc, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SetParamsActivity.this, desc, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_params);
		// Touches outside the window don't close it; only the cancel button or a successful send
		// does.
		setFinishOnTouchOutside(false);
		initView();
	}

	private void initView() {
		btn_sendParams = (Button) findViewById(R.id.btn_paramsSend);
		btn_cancle = (Button) findViewById(R.id.btn_paramsCancle);
		btn_help = (Button) findViewById(R.id.btn_help);
		// 初始化补全文本框
		teamSetParams = (AutoCompleteTextView) findViewById(R.id.act_teamSetParams);
		ArrayAdapter<String> adapterT = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, params);
		teamSetParams.setAdapter(adapterT);
		teamSetParam = (EditText) findViewById(R.id.et_teamSetParam);
		btn_cancle.setOnClickListener(this);
		btn_help.setOnClickListener(this);
		btn_sendParams.setOnClickListener(this);
		// Tapping the field opens the whole suggestion list without any typing, through the
		// act_teamSetParams case in onClick.
		teamSetParams.setOnClickListener(this);
		teamSetParams.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_teamSetParams:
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
	 * 点击了发送按钮的响应方法，获取两个文本框的值，判断合法性再发送
	 */
	private void sendParams() {
		orderName = teamSetParams.getText().toString();
		orderValue = teamSetParam.getText().toString();
		// Checks run in this order: empty name, then the names DOMAIN and TID in any letter case,
		// then empty value; only input that passes all three is sent.
		if (TextUtils.isEmpty(orderName)) {
			Toast.makeText(this, R.string.teamSetParam_paramNameNotNull, Toast.LENGTH_SHORT).show();
		} else if (orderName.equalsIgnoreCase("DOMAIN")
				|| orderName.equalsIgnoreCase("TID")) {
			Toast.makeText(this, R.string.teamSetParam_notAllow, Toast.LENGTH_SHORT).show();
		} else {
			if (!TextUtils.isEmpty(orderValue)) {
				new SetParamThread().start();
				// The screen closes right after the thread starts, without waiting; the result
				// arrives later as a toast through mHandler.
				finish();
			} else {
				Toast.makeText(this, R.string.teamSetParam_paramNotNull, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Once a suggestion is picked, focus moves on to the value field.
		teamSetParam.requestFocus();
	}

	class SetParamThread extends Thread {
		@Override
		public void run() {
			// The returned description goes into the bundle unchanged; handleMessage treats null
			// as success.
			String desc = glob.tbitPt.teamCarSetParam(orderName, orderValue,
					glob.curCar.getCarID());
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("desc", desc);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

}

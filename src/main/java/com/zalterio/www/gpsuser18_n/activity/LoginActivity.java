/*
 * Runs the app's login screen: the user picks the tab for type 3 or type 2, stored credentials for
 * that type are filled in, and login or the server-list fetch runs on a background thread. Each
 * worker thread posts a result code to mHandler on the main thread, which closes the matching
 * progress dialog and then opens the next screen, shows the server picker or shows a toast.
 * userLogin must fill glob.user before starting LoginThread, because the thread reads the user
 * type from it. Auto-login runs from onResume once the stored auto-login flag is set and the
 * first-install flag is false.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.UI.ClearEditText;
import com.zalterio.www.gpsuser18_n.UI.CustomProgressDialog;
import com.zalterio.www.gpsuser18_n.UI.singledialog.SingleChoicePopWindow;
import com.zalterio.www.gpsuser18_n.Utils.GoogleHttpClient;
import com.zalterio.www.gpsuser18_n.Utils.HttpclientUtils;
import com.zalterio.www.gpsuser18_n.Utils.NetUtils;
import com.zalterio.www.gpsuser18_n.Utils.SharedPreferencesUtils;
import com.zalterio.www.gpsuser18_n.Utils.ToastUtils;
import com.zalterio.www.gpsuser18_n.base.ActivityCollector;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.Constant;
import com.zalterio.www.gpsuser18_n.bean.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Result codes that the worker threads post and mHandler switches on; they only need to differ
	 * from one another.
	 */
	protected static final int LOGIN_OK_TBIT = 110;
	protected static final int LOGIN_FAIL_TBIT = 111;
	public static final int LOGIN_OK_DATAFAIL_TBIT = 112;
	public static final int GET_SERVER_LIST_OK = 148;
	public static final int GET_SERVER_LIST_FALED = 149;

	private TextView tv_login_p, tv_login_t,tv_select_server;
	private CheckBox cb_markPwd, cb_autoLogin;
	private Button btn_login;
	private ClearEditText et_userName, et_pwd;
	private LinearLayout ll_markPwd, ll_autoLogin;
	/**
	 * 3 selects the tv_login_p tab and MainUIActivity, and 2 selects the tv_login_t tab and
	 * TeamCarListActivity; initView replaces this default with any stored non-zero type.
	 */
	private int mUsertype = 3;
	private CustomProgressDialog mProgressDialog,mServerProgressDialog;
	private MyApplication glob;
	/**
	 * Written by GetServerListThread off the main thread, then read on the main thread by the
	 * handler and by the picker's OK listener.
	 */
	private Server[] servers = null;
	private SingleChoicePopWindow mSingleChoicePopWindow;
	private List<String> mSingleDataList;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The progress dialog is dismissed before loadMainUI finishes this activity.
			case LOGIN_OK_TBIT:
				cancleProgressDialog();
				loadMainUI();
				break;

			case LOGIN_FAIL_TBIT:
				ToastUtils.showToast(LoginActivity.this,getString(R.string.login_failed));
				cancleProgressDialog();
				break;

			case LOGIN_OK_DATAFAIL_TBIT:
				ToastUtils.showToast(LoginActivity.this,getString(R.string.load_server_data_fail));
				cancleProgressDialog();
				break;
				
			// showServerListDialog builds the picker from servers and closes the fetch dialog; the
			// length check repeats the worker's test before showing the popup.
			case GET_SERVER_LIST_OK:
				showServerListDialog();
				if(servers!=null&&servers.length>0){
					mSingleChoicePopWindow.show(true);
				}
				break;
				
			case GET_SERVER_LIST_FALED:
				ToastUtils.showToast(LoginActivity.this,getString(R.string.login_server_get_fail));
				cancleServerProgressDialog();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Set by the first back press and cleared by a timer 2 seconds later; a second press while it
	 * is true closes every activity.
	 */
	private boolean isExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// glob must be assigned before setLangage and initLocale, since both call glob.tbitPt.
		glob = (MyApplication) getApplicationContext();
		setContentView(R.layout.activity_login);
		setLangage();
		initView();
		loadDefaultConfig();
		// Repeats setLangage's country mapping and also sets GoogleHttpClient.language from
		// language and country, e.g. language "zh" with country "CN" gives "zh_CN".
		initLocale();
	}

	private void initLocale() {
		String country = Locale.getDefault().getCountry();
		String lan = Locale.getDefault().getLanguage();
		if ("CN".equalsIgnoreCase(country)) {
			glob.tbitPt.setLanguage("cn");
		}else if ("TW".equalsIgnoreCase(country)) {
			glob.tbitPt.setLanguage("tw");
		}else if ("HK".equalsIgnoreCase(country)) {
			glob.tbitPt.setLanguage("hk");
		} else {
			glob.tbitPt.setLanguage("en");
		}
		GoogleHttpClient.language = lan + "_" + country;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取自动登录是否选中
		if (SharedPreferencesUtils.readBooleanInfo(this,
				"com.norrerix.tbituser.TBIT_USER_INFO_AUTOLOGIN")) {
			// onResume also runs right after onCreate, so with both conditions met login starts on
			// launch; userLogin clears the first-install flag, which enables this path on later
			// resumes.
			if (!SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_IS_FIRST_INSTALL)) {
				userLogin();
			}
		}

	}

	/**
	 * Fills the picker with server names and preselects the stored host. Hosts are saved with a
	 * trailing "/", so each server host gets one appended before comparing: host "h" matches
	 * stored "h/". With no match index 0 is preselected, and with several matches the last one
	 * wins.
	 */
	private void initSigleDialog() {
		mSingleDataList = new ArrayList<String>();
		String hostKey = Constant.SP_EDIT_KEY_OF_SP_HOST;
		String host = SharedPreferencesUtils.readStringInfo(this, hostKey, HttpclientUtils.defaultHost);
		int hostPos = 0,i=0;
		for(Server server : servers){
			mSingleDataList.add(server.getName());
			if((server.getHost()+"/").equals(host)){
				hostPos = i;
			}
			i++;
		}
		mSingleChoicePopWindow = new SingleChoicePopWindow(this, findViewById(R.id.ll_root), mSingleDataList);
		mSingleChoicePopWindow.setTitle(getString(R.string.login_server_select));
		mSingleChoicePopWindow.setSelectItem(hostPos);
		// Changes the global host for later requests and saves it, so the next initSigleDialog
		// preselects this server.
		mSingleChoicePopWindow.setOnOKButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int selItem = mSingleChoicePopWindow.getSelectItem();
				HttpclientUtils.host = servers[selItem].getHost()+"/";
				String hostKey = Constant.SP_EDIT_KEY_OF_SP_HOST;
				SharedPreferencesUtils.saveString2file(LoginActivity.this, hostKey, HttpclientUtils.host);
			}
		});
	}
	
	private void showServerListDialog() {
		initSigleDialog();
		cancleServerProgressDialog();
	}

	@Override
	public void onBackPressed() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, getString(R.string.login_exist_more), Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			// The timer is cancelled inside its own task, so each first press makes a single-use
			// timer.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			ActivityCollector.finishAll();
		}
	}

	/**
	 * Saving the type lets initView reopen the same tab next time; finish() takes the login screen
	 * off the back stack.
	 */
	protected void loadMainUI() {
		Intent intent = null;
		SharedPreferencesUtils.saveInt2file(this,
				"com.norrerix.tbituser.TBIT_USER_INFO_USER_TYPE", mUsertype);
		if (mUsertype == 3) {
			intent = new Intent(this, MainUIActivity.class);
		} else if (mUsertype == 2) {
			intent = new Intent(this, TeamCarListActivity.class);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Dismisses only a showing dialog, so every result branch can call it whatever the dialog's
	 * state.
	 */
	private void cancleProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	private void cancleServerProgressDialog() {
		if (mServerProgressDialog != null && mServerProgressDialog.isShowing()) {
			mServerProgressDialog.dismiss();
		}
	}

	/**
	 * Focuses the first empty field, or the login button when both fields are already filled from
	 * storage.
	 */
	private void loadDefaultConfig() {
		if (et_userName.getText().length() == 0) {
			et_userName.requestFocus();
		} else if (et_pwd.getText().length() == 0) {
			et_pwd.requestFocus();
		} else {
			btn_login.requestFocus();
		}
	}

	/**
	 * 根据系统国家设置语言种类，默认为英文
	 */
	private void setLangage() {
		// Country codes CN, TW and HK map to their own codes, and every other country falls back
		// to "en".
		String language = "";
		String country = Locale.getDefault().getCountry();
		if ("CN".equalsIgnoreCase(country)) {
			language = "cn";
		} else if ("TW".equalsIgnoreCase(country)) {
			language = "tw";
		}else if ("HK".equalsIgnoreCase(country)) {
			language = "hk";
		} else {
			language = "en";
		}
		glob.tbitPt.setLanguage(language);
	}

	private void initView() {
		tv_login_p = (TextView) findViewById(R.id.tv_login_p);
		tv_login_t = (TextView) findViewById(R.id.tv_login_t);
		cb_markPwd = (CheckBox) findViewById(R.id.cb_markPwd);
		cb_autoLogin = (CheckBox) findViewById(R.id.cb_autoLogin);
		et_userName = (ClearEditText) findViewById(R.id.et_userName);
		et_pwd = (ClearEditText) findViewById(R.id.et_userPwd);
		ll_markPwd = (LinearLayout) findViewById(R.id.ll_markPwd);
		ll_autoLogin = (LinearLayout) findViewById(R.id.ll_autoLogin);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_select_server = (TextView) findViewById(R.id.tv_select_server);

		// 获取是否记住密码是否被选中
		Boolean isCheckPwd = SharedPreferencesUtils.readBooleanInfo(this,
				"com.norrerix.tbituser.TBIT_USER_INFO_MARKPASSWORD");
		cb_markPwd.setChecked(isCheckPwd);

		// 获取自动登录是否被选中
		Boolean isCheckAutoLog = SharedPreferencesUtils.readBooleanInfo(this,
				"com.norrerix.tbituser.TBIT_USER_INFO_AUTOLOGIN");
		cb_autoLogin.setChecked(isCheckAutoLog);

		// 获取用户类型
		int type = SharedPreferencesUtils.readIntInfo(this,
				"com.norrerix.tbituser.TBIT_USER_INFO_USER_TYPE");

		// A stored type of 0 keeps the default of 3.
		if (type != 0) {
			mUsertype = type;
		}

		if (mUsertype == 3) {
			updatePersionUI();
		} else if (mUsertype == 2) {
			updateTeamUI();
		}
		// 初始化用户信息数据
		initUserData();
		tv_login_p.setOnClickListener(this);
		tv_login_t.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		ll_markPwd.setOnClickListener(this);
		ll_autoLogin.setOnClickListener(this);
		tv_select_server.setOnClickListener(this);

		// Not cancelable, so the user cannot act until a handler branch dismisses it.
		mProgressDialog = new CustomProgressDialog(this, getString(R.string.login_ing),
				R.anim.frame_meituan);
		mProgressDialog.setCancelable(false);
	}

	/**
	 * Clears both fields first, so switching tabs never leaves the other type's credentials
	 * behind; each user type has its own stored name and password.
	 */
	private void initUserData() {
		et_userName.setText("");
		et_pwd.setText("");
		Map<String, String> userInfo = SharedPreferencesUtils.getUserInfo(this,
				mUsertype);
		if (userInfo != null) {
			et_userName.setText(userInfo.get("TbitCarGPSName"));
			et_pwd.setText(userInfo.get("TbitCarGPSPwd"));
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_login_p:
			mUsertype = 3;
			updatePersionUI();
			initUserData();
			break;
		case R.id.tv_login_t:
			mUsertype = 2;
			updateTeamUI();
			initUserData();
			break;
		case R.id.btn_login:
			userLogin();
			break;
		case R.id.ll_markPwd:
			// Tapping the whole row flips its checkbox.
			cb_markPwd.setChecked(cb_markPwd.isChecked() ? false : true);
			break;
		case R.id.ll_autoLogin:
			cb_autoLogin.setChecked(cb_autoLogin.isChecked() ? false : true);
			break;
		case R.id.tv_select_server:
			displayServerList();
			break;
		default:
			break;
		}

	}
	

	private void updateTeamUI() {
		tv_login_t.setEnabled(false);
		tv_login_p.setEnabled(true);
		tv_login_p.setBackgroundResource(R.drawable.bg_logtype_normal);
		tv_login_t.setBackgroundResource(R.drawable.bg_logintype_selected);

	}

	private void updatePersionUI() {
		tv_login_p.setEnabled(false);
		tv_login_t.setEnabled(true);
		tv_login_p.setBackgroundResource(R.drawable.bg_logintype_selected);
		tv_login_t.setBackgroundResource(R.drawable.bg_logtype_normal);
	}
	/**
	 * A new dialog is built on each request before the fetch starts, because getServersList shows
	 * it.
	 */
	private void displayServerList() {
		mServerProgressDialog = new CustomProgressDialog(this, getString(R.string.login_get_server_list),
				R.anim.frame_shunfeng);
		mServerProgressDialog.setCancelable(false);
		getServersList();
	}
	private void getServersList() {
		if (NetUtils.isConnected(this)) {
			// Starting the thread before show() is fine: the result message is handled on the main
			// thread only after this method returns, so show() always comes before the dismiss.
			new GetServerListThread().start();
			mServerProgressDialog.show();
		}else{
			ToastUtils.showToast(this, getString(R.string.login_network_disable));
		}
	}
	/**
	 * Steps in order: check the network, clear app data, reject an empty name or password, save or
	 * blank the stored password, fill glob.user, save the checkbox flags, clear first-install,
	 * then start LoginThread.
	 */
	private void userLogin() {
		if (!NetUtils.isConnected(this)) {
			ToastUtils.showToast(this, getString(R.string.login_network_disable));
		} else {

			// 清除所有的数据
			glob.clearAllData();

			String userName = et_userName.getText().toString();
			String pwd = et_pwd.getText().toString();

			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
				Toast.makeText(this, getString(R.string.login_not_null), 1).show();
			} else {

				// 记住密码
				if (cb_markPwd.isChecked()) {
					if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
						SharedPreferencesUtils.saveUserInfo(this, userName, pwd,
								mUsertype);

					}
				} else {
					// With remember unchecked, the saved name is kept but the saved password is
					// overwritten with an empty string.
					Map<String, String> savedInfo = SharedPreferencesUtils.getUserInfo(this, mUsertype);
					if (savedInfo != null) {
						SharedPreferencesUtils.saveUserInfo(this, savedInfo.get("TbitCarGPSName"), "",
								mUsertype);
					}
				}
				glob.user.setName(userName);
				glob.user.setPsw(pwd);
				glob.user.setType(mUsertype);
				// 是否自动登录
				SharedPreferencesUtils.saveBoolean2file(this,
						"com.norrerix.tbituser.TBIT_USER_INFO_AUTOLOGIN", cb_autoLogin.isChecked());

				// 是否记住密码
				SharedPreferencesUtils.saveBoolean2file(this,
						"com.norrerix.tbituser.TBIT_USER_INFO_MARKPASSWORD", cb_markPwd.isChecked());

				// Clearing the flag here is what allows onResume to auto-login on later visits.
				if (SharedPreferencesUtils
						.readBooleanInfo(this,
								Constant.SP_EDIT_KEY_OF_IS_FIRST_INSTALL)) {
					SharedPreferencesUtils.saveBoolean2file(this,
							Constant.SP_EDIT_KEY_OF_IS_FIRST_INSTALL, false);
				}

				new LoginThread().start();
				// Shown after the thread starts for the same reason as in getServersList: the
				// result is handled on the main thread after this returns.
				mProgressDialog.show();
			}
		}

	}

	class GetServerListThread extends Thread {
		public void run() {
			Message msg = Message.obtain();
			// A null or empty result posts the failure code, so the picker is only built from a
			// non-empty array.
			servers = glob.tbitPt.getServerList();
			if(servers!=null&&servers.length>0){
				msg.what = GET_SERVER_LIST_OK;
			}else{
				msg.what = GET_SERVER_LIST_FALED;
			}
			mHandler.sendMessage(msg);
		}
	}

	class LoginThread extends Thread {

		@Override
		public void run() {

			Message msg = Message.obtain();
			Boolean isLoadDataOk = false;
			// A null return counts as success; any other value is the failure text and goes into
			// msg.obj.
			String loginMsg = glob.tbitPt.Login();

			if (loginMsg == null) {// 登录成功

				// Type 3 loads car data, then online status, then last positions; the other types
				// run the team calls. In both paths isLoadDataOk is true only if the online step
				// and the position step both succeed.
				if(glob.user.getType()==3){//普通用户
					glob.tbitPt.C_LoadCarDataSyn();
					Boolean isGetOnlineOk = glob.tbitPt.C_getOnlineSyn();
					if (isGetOnlineOk) {
						isLoadDataOk = glob.tbitPt.C_GetAllLastPositionSyn();
					}
				}else{
					glob.tbitPt.teamMgr();
					Boolean isGetOnlineOk = glob.tbitPt.T_getOnlineSyn();
					if (isGetOnlineOk) {
						isLoadDataOk = glob.tbitPt.T_LastPosition();
					}
				}
				
				// 获取登录信息是否成功
				if (isLoadDataOk) {
					msg.what = LOGIN_OK_TBIT;
				} else {
					msg.what = LOGIN_OK_DATAFAIL_TBIT;
				}
			} else {
				msg.what = LOGIN_FAIL_TBIT;
				msg.obj = loginMsg;
			}

			mHandler.sendMessage(msg);

		}
	}

}

/*
 * Runs the about screen: it shows the installed version name, opens help and terms pages, feedback
 * and the dialer, and checks for updates. checkVersion runs UpdateManager.checkUpdate on a
 * background thread and posts a message code to mHandler, which dismisses the progress dialog and
 * shows a toast or an update dialog, or starts DownloadApkService. isDownloading is set when the
 * user confirms a download and cleared by a local broadcast once the service reports completion,
 * so a repeated confirm only shows a toast. glob.netMode is set to true before an automatic
 * download and to false before a confirmed one.
 */
package com.norrerix.tbituser.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.CustomProgressDialog;
import com.norrerix.tbituser.UI.SettingItemView;
import com.norrerix.tbituser.UI.dialog.DialogFactroy;
import com.norrerix.tbituser.UI.dialog.Effectstype;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.Utils.NetUtils;
import com.norrerix.tbituser.Utils.ToastUtils;
import com.norrerix.tbituser.Utils.UtilsSharedPreferwnces;
import com.norrerix.tbituser.Utils.WebUtil;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.engine.UpdateManager;
import com.norrerix.tbituser.service.DownloadApkService;

public class AboutAppActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private SettingItemView sv_app_upgrate;
	private SettingItemView sv_user_help;
	private SettingItemView sv_user_response;
	private SettingItemView sv_service_help;
	private SettingItemView sv_service_phone;
	private CustomProgressDialog mProgressDialog;
	private TextView tv_version;
	private UpdateManager uManager;
	private Toast mToast;
	private String mVersionName;
	private boolean isDownloading = false;
	/**
	 * Set in onDestroy so a check result arriving later can skip opening a dialog on a finished
	 * screen.
	 */
	private boolean mDestroyed = false;
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views and dialogs posted from the worker thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constant.ABOUTAPPACTIVITY_IS_SHOW_UPDATE_DIALOG://更新版本
				cancleProgressDialog();
				// The check may return after the screen is gone: no dialog on a destroyed activity.
				if (mDestroyed) {
					break;
				}
				String descStr = (String)msg.obj;
				showUpdateDaliog(descStr);				
				break;
			case Constant.ABOUTAPPACTIVITY_NO_NEW_VERSION_NOW://已是最新版本
				cancleProgressDialog();
				showToast(getString(R.string.about_version_new));
				
				break;
			// No progress dialog is shown on this path, so nothing is dismissed here.
			case Constant.ABOUTAPPACTIVITY_NETWORK_NOT_AVILABLE://网络不可用
				showToast(getString(R.string.network_disable));
				break;
			// The update dialog is skipped entirely and the download service starts at once.
			case Constant.ABOUTAPPACTIVITY_IS_AUTO_DOWNLOAD://自动下载新版本
				cancleProgressDialog();
				autoDownload();
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 注册广播，用来接收Service中传来的下载完成信息
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();				
			// This release lets the user confirm a new download from the dialog.
			if (Constant.BROADCAST_RECIVED_UPDATE_DOWNLOADED.equals(action)) {				
				isDownloading = false;
			}			
		}		
	};
	
	/**
	 * 广播过滤器设置
	 */
	private IntentFilter makeIntentFileter(){
		IntentFilter intentFileter = new IntentFilter();
		intentFileter.addAction(Constant.BROADCAST_RECIVED_UPDATE_DOWNLOADED);
		return intentFileter;
	}
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);		
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, makeIntentFileter());
		
		// Created once and reused, so it is shown by each checkVersion and dismissed by the
		// handler or onDestroy.
		mProgressDialog = new CustomProgressDialog(this, getString(R.string.about_version_getting), R.anim.frame_shunfeng);
		initView();	
	}
	
	/**
	 * 绑定界面信息
	 */
	private void initView(){
		iv_back = (ImageView) findViewById(R.id.iv_about_back);
		sv_app_upgrate = (SettingItemView) findViewById(R.id.sv_app_upgrate);
		sv_user_help = (SettingItemView) findViewById(R.id.sv_user_help);
		sv_user_response = (SettingItemView) findViewById(R.id.sv_user_response);
		sv_service_help = (SettingItemView) findViewById(R.id.sv_service_help);
		sv_service_phone = (SettingItemView) findViewById(R.id.sv_service_phone);		
		tv_version = (TextView)findViewById(R.id.tv_version);
		// If the package lookup fails, getVersion returns "" and only the label text is shown.
		tv_version.setText(getString(R.string.about_version)+getVersion());
		
		iv_back.setOnClickListener(this);
		sv_user_help.setOnClickListener(this);
		sv_app_upgrate.setOnClickListener(this);
		sv_user_response.setOnClickListener(this);
		sv_service_help.setOnClickListener(this);
		sv_service_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_about_back:
				finish();
				break;
			case R.id.sv_user_help://使用帮助
				WebUtil.openUrl(this,"使用帮助", getString(R.string.tbitHelpTerms));
				break;
			case R.id.sv_app_upgrate://版本升级
				checkVersion();
				break;
			case R.id.sv_user_response://意见反馈
				startActivity(new Intent(this, FeedbackActivity.class));
				break;
			case R.id.sv_service_help://服务条款					
				WebUtil.openUrl(this,"服务条款", getString(R.string.tbitServiceTerms));
				break;
			case R.id.sv_service_phone://客服电话
				dailPhone();
				break;
			default:
				break;
		}		
	}
	
	/**
	 * 自动下载新版本
	 */
	protected void autoDownload() {
		ToastUtils.showToast(getApplicationContext(),
				getString(R.string.welcome_update_downing));
		// Marks this download as automatic, in contrast to the false set when the user confirms
		// from the dialog.
		glob.netMode = true;
		startService(new Intent(this, DownloadApkService.class));

	}

	/**
	 * 拨打客服电话
	 */
	private void dailPhone(){
		 // ACTION_DIAL only opens the dialer with the number filled in and does not place the
		 // call.
		 Intent intent = new Intent(Intent.ACTION_DIAL); 
		 Uri data = Uri.parse("tel:4000123456"); 
		 intent.setData(data); 
		 startActivity(intent); 		
	}
	
	/**
	 * 检测新版本，
	 * 1，如果已是最新版本则提示
	 * 2，如果是新版本且设置了WiFi下自动下载并处于WiFi中则自动下载
	 * 3，否则提示用户升级
	 */
	private void checkVersion(){
		uManager = new UpdateManager(this);
		// Because readBooleanInfo defaults to true, a user who never changed the setting gets
		// automatic downloads on Wi-Fi.
		boolean autoDownload = UtilsSharedPreferwnces.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_IS_WIFI_DOWNLOAD);//是否自动下载
	
		if (NetUtils.isConnected(this)) {
			mProgressDialog.show();

			// The update check runs off the main thread, and its result returns only through
			// mHandler.
			new Thread() {
				public void run() {
					String desc = uManager.checkUpdate();
					Message msg = Message.obtain();
					// An empty or null description means no newer version. Any text is both the
					// signal and the dialog body.
					if (!TextUtils.isEmpty(desc)) {
						// Example: autoDownload true on Wi-Fi gives AUTO_DOWNLOAD. autoDownload
						// true on mobile data, or autoDownload false, gives SHOW_UPDATE_DIALOG.
						if (autoDownload) {
							if (NetUtils.isWifi(AboutAppActivity.this)) {
								msg.what = Constant.ABOUTAPPACTIVITY_IS_AUTO_DOWNLOAD;
							}else{
								msg.what = Constant.ABOUTAPPACTIVITY_IS_SHOW_UPDATE_DIALOG;								
							}
						}else{
							msg.what = Constant.ABOUTAPPACTIVITY_IS_SHOW_UPDATE_DIALOG;						
						}						
						msg.obj = desc;
					} else {
						msg.what = Constant.ABOUTAPPACTIVITY_NO_NEW_VERSION_NOW;
					}
					mHandler.sendMessage(msg);
				};
			}.start();
		} else {
			// The offline result goes through the handler too, keeping all user feedback on one
			// path.
			Message msg = Message.obtain();
			msg.what = Constant.ABOUTAPPACTIVITY_NETWORK_NOT_AVILABLE;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 弹出对话框，如果点击确定则下载新版本
	 */
	private void showUpdateDaliog(String descStr){
		DialogFactroy.createDialog(this, Effectstype.SlideBottom, R.drawable.ic_launcher, getString(R.string.about_version_tip), descStr, getString(R.string.about_version_lksj), getString(R.string.about_version_xczs), false, new DialogFactroy.OnCustomeDialogClickListener() {
			
			@Override
			public void onConfirmClick() {				
				// Guards against starting the download service twice while a download is still
				// running.
				if (isDownloading) {
					ToastUtils.showToast(AboutAppActivity.this, "正在下载,下载结束后将自动安装");
				}else {
					// Set before starting the service and reset only by the completion broadcast.
					isDownloading = true;
					ToastUtils.showToast(AboutAppActivity.this, getString(R.string.welcome_update_downing));
					glob.netMode = false;
					startService(new Intent(AboutAppActivity.this, DownloadApkService.class));//启动下载服务
				}
			}
			
			@Override
			public void onCancleClick() {
				
			}
		});
	}
	
	/**
	 * 获取当前的版本号
	 */
	private String getVersion() {
		PackageManager pm = getPackageManager();
		String ver = "";
		try {
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
			ver = packInfo.versionName;
			// The version name is also kept in a field as a side effect of reading it for the
			// label.
			mVersionName = packInfo.versionName;
			L.d(ver+":::::"+mVersionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ver;
	}

	/**
	 * 显示Toast
	 */
	private void showToast(String msg) {
		// A single Toast is reused, so rapid messages replace the current text instead of queuing.
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	/**
	 * 取消对话框
	 */
	private void cancleProgressDialog() {
		// The isShowing check lets this run safely from every handler path and from onDestroy,
		// whether or not the dialog is up.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Set before teardown so any handler message still queued sees the screen as gone.
		mDestroyed = true;
		cancleProgressDialog();
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}
}

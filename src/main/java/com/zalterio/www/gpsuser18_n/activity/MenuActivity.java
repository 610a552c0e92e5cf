/*
 * Presents the main menu screen. Each menu row opens another activity, the back image and the back
 * key close the screen, and the logout button asks for confirmation before ending the session.
 * Clicks from every registered view go through one onClick switch keyed on view id. Nested worker
 * threads call the shared glob.tbitPt object off the main thread and send a boolean result to the
 * handler under a message code; the handler turns it into a success or failure toast. glob, the
 * application object cast in onCreate, is the state shared by the menu and those threads.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.UI.dialogs.DialogFactroy;
import com.zalterio.www.gpsuser18_n.UI.dialogs.Effectstype;
import com.zalterio.www.gpsuser18_n.Utils.SharedPreferencesUtils;
import com.zalterio.www.gpsuser18_n.base.ActivityCollector;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.Constant;

public class MenuActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_params_set,ll_driver_info,ll_tongji_info,
	ll_settings,ll_about_app,ll_historyAlarm;
	/**
	 * Application object cast from the application context; it holds tbitPt, carMap, curCar and
	 * carId, which the methods and threads below read, so it is assigned in onCreate before
	 * initView wires any listener.
	 */
	private MyApplication glob;
	private Button btn_logout;
	private ImageView iv_title_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		glob = (MyApplication) getApplicationContext();
		initView();
	}
	/**
	 * Registers this activity as the listener of every clickable view; an id added here without a
	 * case in onClick falls to the default branch and does nothing.
	 */
	private void initView() {
		ll_params_set = (LinearLayout) findViewById(R.id.ll_params_set);
		ll_driver_info = (LinearLayout) findViewById(R.id.ll_driver_info);
		ll_tongji_info = (LinearLayout) findViewById(R.id.ll_tongji_info);
		ll_settings = (LinearLayout) findViewById(R.id.ll_settings);
		ll_about_app = (LinearLayout) findViewById(R.id.ll_about_app);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		ll_historyAlarm = (LinearLayout) findViewById(R.id.ll_historyAlarm);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		
		ll_params_set.setOnClickListener(this);
		ll_driver_info.setOnClickListener(this);
		ll_tongji_info.setOnClickListener(this);
		ll_settings.setOnClickListener(this);
		ll_about_app.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		ll_historyAlarm.setOnClickListener(this);
		iv_title_back.setOnClickListener(this);
	}
	
	private void exit(){
		Log.i("Alden", "--here--null");
		
		// Nothing happens until the user confirms; the cancel callback is empty, so cancelling
		// leaves the session as it was.
		DialogFactroy.createDialog(this,Effectstype.Shake,R.drawable.ic_launcher,
				getString(R.string.menu_exist_title), 
				getString(R.string.menu_exist_content),
				getString(R.string.menu_exist_sure),
				getString(R.string.menu_exist_cancal), new DialogFactroy.OnCustomeDialogClickListener() {
					
					@Override
					public void onConfirmClick() {
						// Logout order: tbitPt logs out, the MainUIActivity.isThreadRun flag is
						// cleared, false is written under the autologin key, all collected
						// activities are removed, the application data is cleared, then
						// LoginActivity is opened and this screen finishes.
						glob.tbitPt.C_Logout();
						MainUIActivity.isThreadRun = false;
						SharedPreferencesUtils.saveBoolean2file(MenuActivity.this,"com.norrerix.tbituser.TBIT_USER_INFO_AUTOLOGIN", false);
						ActivityCollector.removeAllActivity();
						glob.clearAllData();
						startActivity(new Intent(MenuActivity.this,LoginActivity.class));
						finish();
					}
					
					@Override
					public void onCancleClick() {
						
					}
		});
		
	}
	
	/**
	 * Precondition: carMap must hold an entry for the current car's id; otherwise get returns null
	 * and the isOnline call throws NullPointerException.
	 */
	private boolean getCarState(){
		return  glob.carMap.get(glob.curCar.getCarID()).isOnline() ? true:false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press finishes the screen; repeats from a held key
		// have a repeat count above zero and are skipped. Returning false marks no key as
		// consumed, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.btn_logout:
			exit();
			break;
		case R.id.ll_params_set:
			startActivity(new Intent(MenuActivity.this,RemoteControlActivity.class));
			break;
		case R.id.ll_driver_info:
			startActivity(new Intent(MenuActivity.this,DriverInfoActivity.class));
			break;
			
		case R.id.ll_tongji_info:
			startActivity(new Intent(MenuActivity.this,StatisticsActivity.class));
			break;
			
		case R.id.ll_historyAlarm:
			openAlarmInfo();
			break;
		case R.id.ll_about_app:
			startActivity(new Intent(MenuActivity.this,AboutAppActivity.class));
			break;
		case R.id.ll_settings:
			startActivity(new Intent(MenuActivity.this,SettingsActivity.class));
			break;
		default:
			break;
		}
	}
	/**
	 * The target activity receives false under the key "TBITrealTimeAlarm" in its extras.
	 */
	private void openAlarmInfo() {
		Intent intent = new Intent();
		intent.setClass(MenuActivity.this,HistoryRealTimeAlarmDescActivity.class);
		Bundle b = new Bundle();
		b.putBoolean("TBITrealTimeAlarm", false);
		intent.putExtras(b);
		startActivity(intent);
	}
	class GetMileageStatThread extends Thread{		
		@Override
		public void run() {
			
		}
	}
	
	/**
	 * Message codes 701 to 708 share one range; the threads below put them in msg.what, and the
	 * handler switches on them.
	 */
	public static final int MENU_GET_CAR_LOCATION_NOW = 702;
	public static final int MENU_REMOTE_SF_SEND = 703;
	public static final int MENU_REMOTE_CF_SEND = 704;  
	public static final int MENU_REMOTE_KY_SEND = 705;
	public static final int MENU_REMOTE_DY_SEND = 706;
	public static final int MENU_REMOTE_RESTART_TERMINAL = 707;
	public static final int MENU_REMOTE_CHECK_PARAMS = 708;  
	/**
	 * 获取车辆信息
	 */
	public static final int MENU_GET_CAR_INFO_OK  = 701;
	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * it binds to that thread's Looper and can show toasts; worker threads reach it only through
	 * sendMessage.
	 */
	private Handler handler = new Handler(){

		// succ and fail are string resource ids, and result picks which one is toasted.
		private void showResult(boolean result,int succ,int fail) {
			if (result) {
				Toast.makeText(MenuActivity.this, succ, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MenuActivity.this, fail, Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void handleMessage(Message msg) {
			boolean result;
			Bundle b;
			// Each handled code reads the boolean stored under "result" in the message bundle
			// before choosing a toast; a code without a case shows nothing.
			switch (msg.what) {
			case MENU_REMOTE_SF_SEND:
				b = msg.getData();
				result = b.getBoolean("result");
				showResult(result,R.string.teamOption_CFSucc,R.string.teamOption_CFFail);
				break;
			case MENU_REMOTE_CF_SEND:
				b = msg.getData();
					result = b.getBoolean("result");
					showResult(result,R.string.teamOption_SFSucc,R.string.teamOption_SFFail);
				break;
			case MENU_REMOTE_KY_SEND:
				b = msg.getData();
					result = b.getBoolean("result");
					showResult(result,R.string.teamOption_KYSucc,R.string.teamOption_KYFail);
				
				break;
			case MenuActivity.MENU_REMOTE_DY_SEND:
				b = msg.getData();
					result = b.getBoolean("result");
					showResult(result,R.string.teamOption_DYSucc,R.string.teamOption_DYFail);	
				break;
			case MENU_GET_CAR_LOCATION_NOW:
				b = msg.getData();
					result = b.getBoolean("result");
					showResult(result,R.string.teamOption_DWSucc,R.string.teamOption_DWFail);
				break;
			case MenuActivity.MENU_REMOTE_RESTART_TERMINAL:
				b = msg.getData();
					result = b.getBoolean("result");
					showResult(result,R.string.teamOption_CQSucc,R.string.teamOption_CQFail);
				break;
			}
		}};
		/**
		 * id indexes Constant.pars and must lie within that array, or run throws
		 * ArrayIndexOutOfBoundsException on the worker thread.
		 */
		class checkParamThread extends Thread{
			private int id;
			public checkParamThread(int id){
				this.id = id;
			}
			@Override
			public void run() {
				// The blocking call runs here, off the main thread, and only its boolean outcome
				// goes back through the handler.
				boolean result = glob.tbitPt.checkParam(Constant.pars[id]);
				Message msg = new Message();
				msg.what = MENU_REMOTE_CHECK_PARAMS;
				Bundle b = new Bundle();
				b.putBoolean("result", result);
				msg.setData(b);
				handler.sendMessage(msg);
			}
			
		}
		class chefangThread extends Thread{		
			@Override
			public void run() {
					// Reads glob.carId when the thread runs, not when it was created; the bundle
					// carries only the outcome under "result".
					boolean result = glob.tbitPt.teamChefang(glob.carId);
					Message msg = new Message();
					msg.what = MENU_REMOTE_CF_SEND;
					Bundle b = new Bundle();
					b.putBoolean("result", result);
					msg.setData(b);
					handler.sendMessage(msg);
							
			}
		}
		class shefangThread extends Thread{	
			@Override
			public void run() {
							// Same pattern as chefangThread, but it calls teamShefang and reports
							// under MENU_REMOTE_SF_SEND.
							boolean result = glob.tbitPt.teamShefang(glob.carId);
							Message msg = new Message();
							msg.what = MENU_REMOTE_SF_SEND;
							Bundle b = new Bundle();
							b.putBoolean("result", result);
							msg.setData(b);
							handler.sendMessage(msg);
						}

		}
		//查询车辆信息
		class CarInfoThread extends Thread{
			
			@Override
			public void run() {
				// The message carries only MENU_GET_CAR_INFO_OK and no bundle, whatever the call
				// returns.
				glob.tbitPt.teamGetCarInfo(glob.carId);
				Message msg = new Message();
				msg.what = MENU_GET_CAR_INFO_OK;
				handler.sendMessage(msg);
			}
		}
}

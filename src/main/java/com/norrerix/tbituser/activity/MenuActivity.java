package com.norrerix.tbituser.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.dialog.DialogFactroy;
import com.norrerix.tbituser.UI.dialog.Effectstype;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.Utils.UtilsSharedPreferwnces;
import com.norrerix.tbituser.Utils.WebUtil;
import com.norrerix.tbituser.base.ActivityCollector;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.TbitActivity;

import java.util.List;

public class MenuActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = MenuActivity.class.getSimpleName();
	/** 声明变量 */
	private Button btn_logout;// 退出登录
	/** 远程设置 */
	private LinearLayout ll_params_set;
	/** 驾驶员信息 */
	private LinearLayout ll_driver_info;
	/** 统计信息 */
	private LinearLayout ll_tongji_info;
	/** 系统设置 */
	private LinearLayout ll_settings;
	/** 关于软件 */
	private LinearLayout ll_about_app;
	/** 消息中心 */
	private LinearLayout ll_msg_center;
	/** 费用查询 */
	private LinearLayout ll_query_fare;
	/** 服务中心 */
	private LinearLayout ll_service_center;
	/** 左上方的：返回标志 */
	private ImageView iv_title_back;
	/** 红点：提示未读通知 */
	private ImageView iv_redPoint;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Each code only selects a success or failure string pair for showResult.
			case Constant.MENUACTIVITY_MENU_GET_CAR_LOCATION_NOW:
			{
				// Every code reads the same "result" key. Bundle.getBoolean returns false when the
				// key is missing, so the failure toast is shown then.
				boolean result = msg.getData().getBoolean("result");
				showResult(result, R.string.teamOption_DWSucc, R.string.teamOption_DWFail);
				break;
			}
			case Constant.MENUACTIVITY_MENU_REMOTE_SF_SEND:
			{
				boolean result = msg.getData().getBoolean("result");
				showResult(result, R.string.teamOption_SFSucc, R.string.teamOption_SFFail);
				break;
			}
			case Constant.MENUACTIVITY_MENU_REMOTE_CF_SEND:
			{
				boolean result = msg.getData().getBoolean("result");
				showResult(result, R.string.teamOption_CFSucc, R.string.teamOption_CFFail);
				break;
			}
			case Constant.MENUACTIVITY_MENU_REMOTE_DY_SEND:
			{
				boolean result = msg.getData().getBoolean("result");
				showResult(result, R.string.teamOption_DYSucc, R.string.teamOption_DYFail);
				break;
			}
			case Constant.MENUACTIVITY_MENU_REMOTE_RESTART_TERMINAL:
			{
				boolean result = msg.getData().getBoolean("result");
				showResult(result, R.string.teamOption_CQSucc, R.string.teamOption_CQFail);
				break;
			}
			case Constant.MENUACTIVITY_MENU_REMOTE_KY_SEND:
			{
				boolean result = msg.getData().getBoolean("result");
				showResult(result, R.string.teamOption_KYSucc, R.string.teamOption_KYFail);
				break;
			}
			}
		}

		private void showResult(boolean result, int succ, int fail) {
			if (result) {
				Toast.makeText(MenuActivity.this, succ, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MenuActivity.this, fail, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** 设置页面 */
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_menu);
		initView();
		initActivities();
	}

	private void initActivities() {
		// 因为是新安装，则默认把所有在线活动中的id全部加入已读中，表示不显示红点
		List<TbitActivity> tActivities = glob.mActivities;
		// Ids are seeded only when activities exist and nothing is stored yet. Ids that are
		// already stored are never overwritten here.
		if (tActivities != null && tActivities.size() >= 1) {
			// 读取信息,并动态解析#id
			String ids = UtilsSharedPreferwnces.readStringInfo(this, Constant.SP_EDIT_KEY_OF_READ_SYSID, "");
			if (ids == null || ids.isEmpty()) {
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < tActivities.size(); i++) {
					// Every id gets a leading comma, so ids 7 and 9 are stored as ",7,9".
					// isShowRedPoint relies on this form.
					builder.append("," + tActivities.get(i).getSystemNoticeId());
				}
				// 存入到sp中
				UtilsSharedPreferwnces.saveString2file(this, Constant.SP_EDIT_KEY_OF_READ_SYSID, builder.toString());
			}
		}

	}

	/** 初始化页面数据 */
	private void initView() {
		ll_params_set = (LinearLayout) findViewById(R.id.ll_params_set);
		ll_driver_info = (LinearLayout) findViewById(R.id.ll_driver_info);
		ll_tongji_info = (LinearLayout) findViewById(R.id.ll_tongji_info);
		ll_settings = (LinearLayout) findViewById(R.id.ll_settings);
		ll_about_app = (LinearLayout) findViewById(R.id.ll_about_app);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		ll_query_fare = (LinearLayout) findViewById(R.id.ll_query_fare);
		ll_service_center = (LinearLayout) findViewById(R.id.ll_service_center);
		ll_msg_center = (LinearLayout) findViewById(R.id.ll_msg_center);
		iv_redPoint = (ImageView) findViewById(R.id.iv_redPoint);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		// 注册监听事件
		ll_params_set.setOnClickListener(this);
		ll_driver_info.setOnClickListener(this);
		ll_tongji_info.setOnClickListener(this);
		ll_settings.setOnClickListener(this);
		ll_about_app.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		ll_query_fare.setOnClickListener(this);
		ll_service_center.setOnClickListener(this);
		ll_msg_center.setOnClickListener(this);
		iv_title_back.setOnClickListener(this);

		// 多辆车时隐藏费用查询
		if (glob.carMap != null && glob.carMap.size() > 1) {
			// INVISIBLE hides the entry but keeps its space in the layout.
			ll_query_fare.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		doOnResume();
	}

	private void doOnResume() {
		// Skipped until initView has found the red-dot view.
		if (iv_redPoint != null)
			isShowRedPoint();
	}

	@Override
	protected void doAfterInit() {
		doOnResume();
	}

	/** 判断是否显示红点 */
	private void isShowRedPoint() {
		// 读取信息,并动态解析#id
		String readIds = UtilsSharedPreferwnces.readStringInfo(this, Constant.SP_EDIT_KEY_OF_READ_SYSID);
		// This visibility holds only when no read ids are stored, because the method returns early
		// in that case.
		if (glob.isFirstInstalled) {
			iv_redPoint.setVisibility(View.VISIBLE);
		} else {
			iv_redPoint.setVisibility(View.INVISIBLE);
		}
		if (readIds == null || readIds.length() < 1) {
			return;
		} else {
			// The leading comma gives one empty first element: ",7,9" splits to ["", "7", "9"],
			// and length - 1 = 2 ids.
			String[] idArray = readIds.split(",");
			L.i(TAG, "--isShowRedPoint str = " + readIds + " ");
			// Only the counts are compared, not the ids themselves. Any count mismatch, or a first
			// install, shows the dot.
			if (idArray.length - 1 == glob.mActivities.size() && !glob.isFirstInstalled) {
				// 通知中的所有的id，都在已读列表中,并且非第一次安装
				iv_redPoint.setVisibility(View.INVISIBLE);
			} else {
				iv_redPoint.setVisibility(View.VISIBLE);
			}
		}

	}

	/** 退出登录 */
	private void exit() {
		DialogFactroy.createDialog(this,// 当前上下文 参数
				Effectstype.Shake, // dialog动画效果
				R.drawable.ic_launcher, // dialog图片资源
				getString(R.string.menu_exist_title), // dialog提示语
				getString(R.string.menu_exist_content), // dialog提示内容
				getString(R.string.menu_exist_sure), getString(R.string.menu_exist_cancal), false, new DialogFactroy.OnCustomeDialogClickListener() { // 设置点击监听
					@Override
					public void onConfirmClick() {
						// 调用退出登录接口并返回登录页
						handler.post(new Runnable() {
							@Override
							public void run() {
								glob.tbitPt.C_Logout();
								UtilsSharedPreferwnces.saveBoolean2file(MenuActivity.this,
										Constant.TBIT_USER_INFO_AUTOLOGIN_, false);
								ActivityCollector.removeAllActivity();
								startActivity(new Intent(MenuActivity.this, LoginActivity.class));
								MenuActivity.this.finish();
							}
						});
					}

					@Override
					public void onCancleClick() {
					}
				});
	}

	/** 得到当前车辆的在线状态 */
	@SuppressWarnings("unused")
	private boolean getCarState() {
		return glob.carMap.get(glob.curCar.getCarID()).isOnline();
	}

	/** 监听back键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen, but false is returned in every case, so the key is
		// never reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return false;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.ll_params_set:
			startActivity(new Intent(this, RemoteControlActivity.class));
			break;
		case R.id.ll_driver_info:
			startActivity(new Intent(this, DriverInfoActivity.class));
			break;
		case R.id.ll_tongji_info:
			startActivity(new Intent(this, TongJiActivity.class));
			break;
		case R.id.ll_msg_center:
			startActivity(new Intent(this, MsgCenterActivity.class));
			break;
		case R.id.ll_about_app:
			startActivity(new Intent(this, AboutAppActivity.class));
			break;
		case R.id.ll_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.ll_service_center:
			// Opens the service centre page, using the title and address held in string resources.
			WebUtil.openUrl(this, getString(R.string.menu_service_center), getString(R.string.serviceCenter));

			break;
		case R.id.ll_query_fare:
			startActivity(new Intent(this, FunctionActivity.class));
			break;
		case R.id.btn_logout:
			exit();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	private void openAlarmInfo() {
		Intent intent = new Intent();
		intent.setClass(MenuActivity.this, HistoryRealTimeAlarmDescActivity.class);
		Bundle b = new Bundle();
		b.putBoolean("TBITrealTimeAlarm", false);
		intent.putExtras(b);
		startActivity(intent);
	}

}

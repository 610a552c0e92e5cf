/*
 * Shows the current vehicle and driver record, lets the user edit some of its fields, and sends
 * the edits to the server. A background thread loads the record into carAllInfo and posts a
 * message to mHandler, which then shows it through showUserInfo on the main thread. Tapping the
 * edit icon swaps the read-only TextViews for EditTexts, and save copies the checked input into
 * carAllInfo and sends it from a second thread. Each successful display starts a third thread that
 * queries the SIM balance. carAllInfo is shared by all three threads and the click handlers, and
 * isEditAble tracks whether the edit fields are showing.
 */
package com.norrerix.tbituser.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.CustomProgressDialog;
import com.norrerix.tbituser.UI.PwdDialog;
import com.norrerix.tbituser.UI.dialog.DialogFactroy;
import com.norrerix.tbituser.UI.dialog.Effectstype;
import com.norrerix.tbituser.Utils.NetUtils;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.CarAllInfo;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.TelFare;

import java.util.Locale;

public class DriverInfoActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = DriverInfoActivity.class.getSimpleName();
	/**
	 * Message codes posted by QueryFareThread and handled in mHandler alongside the Constant
	 * codes.
	 */
	private static final int GET_FARE_SUCCESS = 1;
	private static final int GET_FARE_FAILED = 2;
	private ImageView iv_title_back;
	private ImageView iv_edit;
	private EditText et_car_no;
	private EditText et_device_id;
	private EditText et_device_sim;
	private EditText et_driver_name;
	private EditText et_end_date;
	private EditText et_phone_num;
	private EditText et_start_date;
	
	private TextView tv_car_no;
	private TextView tv_device_id;
	private TextView tv_device_sim;
	private TextView tv_device_sim_query;
	private TextView tv_driver_name;
	private TextView tv_end_date;
	private TextView tv_phone_num;
	private TextView tv_start_date;
	//图  片    查   询
	private TextView tv_driver_carImg_query;
	//密码修改
	private TextView  tv_user_pwd_update;
	//保险咨询
	private TextView tv_driver_carPolicy_query;
	
	private Button btn_save;
	private Toast mToast;
	private CustomProgressDialog mProgressDialog;
	/**
	 * True while the edit fields are showing. editUserInfo sets it, saveUserInfo clears it before
	 * sending, and a failed save sets it again so the user can retry; the back key uses it to
	 * choose between checkContent and finish.
	 */
	private boolean isEditAble;
	/**
	 * Set when PwdDialog returns a non-empty password, so checkContent counts the form as changed
	 * even if no text field differs; cleared after a successful save.
	 */
	private boolean isChangePwd;
	/**
	 * Written by GetDriverInfoThread on a worker thread. It stays null until loading finishes, or
	 * after a failed load; the edit, password, save and fare paths all read or change it.
	 */
	private CarAllInfo carAllInfo;
	
	/**
	 * Created on the main thread, so handleMessage runs there. The DRIVERINFOACTIVITY_* codes come
	 * from the load and save threads; GET_FARE_SUCCESS and GET_FARE_FAILED come from QueryFareThread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				//加载数据成功
				case Constant.DRIVERINFOACTIVITY_GET_USER_INFO_OK:
					showUserInfo();
					break;
				//加载数据失败
				case Constant.DRIVERINFOACTIVITY_GET_DRIVER_INFO_FAILED:
					showToast(getString(R.string.data_load_fail));
					break;
				//保存失败，显示返回信息
				case Constant.DRIVERINFOACTIVITY_SAVE_USER_INFO_FAILED:
					// msg.obj is the non-null error string from modifyCarInfo. isEditAble is
					// turned back on so a second tap on save is accepted.
					showToast(msg.obj.toString());
					isEditAble = true;
					break;
				//保存成功
				case Constant.DRIVERINFOACTIVITY_SAVE_USER_INFO_OK:
					showToast(getString(R.string.driver_info_save_succ));
					isChangePwd = false;
					//保存图标设置为不可见
					btn_save.setVisibility(View.GONE);
					//回到默认界面
					setDefautUIPlay();
					break;
				//查询话费返回
				case GET_FARE_SUCCESS:
					// Shows the balance of the first fare record with a currency sign, for example
					// 12.5 becomes "12.5¥", and then makes the link unclickable.
					tv_device_sim_query.setText(((Double)msg.obj).doubleValue() + "¥");
					tv_device_sim_query.setClickable(false);
					break;
				case GET_FARE_FAILED:
					tv_device_sim_query.setClickable(true);
					break;
			}
			// Runs after every case, so each reply dismisses the progress dialog if it is showing.
			cancleProgressDialog();
		}
	};

	//初始化系统
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_driver_info);
		//加载网络数据动画
		mProgressDialog = new CustomProgressDialog(this, getString(R.string.data_loading), R.anim.frame_shunfeng);
		mProgressDialog.setCanceledOnTouchOutside(false);
		initView();
		// The handler runs on the main thread, so the load result can't be handled until init
		// returns; the dialog is therefore always shown before it can be dismissed.
		new GetDriverInfoThread().start();
		mProgressDialog.show();
	}
	
	/**
	 * 
	 * 描述： 设置初始界面
	 */
	private void setDefautUIPlay() {
		// Returns the edit widgets to read-only labels. showUserInfo then refills the labels from
		// carAllInfo, which saveUserInfo has already updated, and starts a new fare query.
		et_car_no.setVisibility(View.GONE);
		tv_car_no.setVisibility(View.VISIBLE);
		int color = Color.parseColor("#FFFFFF");
		tv_device_id.setTextColor(color);
		et_driver_name.setVisibility(View.GONE);
		tv_driver_name.setVisibility(View.VISIBLE);
		tv_end_date.setTextColor(color);
		et_phone_num.setVisibility(View.GONE);
		tv_phone_num.setVisibility(View.VISIBLE);
		et_device_sim.setVisibility(View.GONE);
		tv_device_sim.setVisibility(View.VISIBLE);
		tv_start_date.setTextColor(color);
		showUserInfo();
	}
	/**
	 * 
	 * 描述： 显示用户信息
	 */
	private void showUserInfo() {
		// A null record means loading failed, so the screen is closed instead of showing empty
		// fields.
		if(carAllInfo==null){
			showToast(getString(R.string.data_load_fail));
			finish();
		}else{
			tv_car_no.setText(carAllInfo.getNo());
			tv_device_id.setText(carAllInfo.getMachineNO());
			tv_device_sim.setText(carAllInfo.getSim());
			tv_driver_name.setText(carAllInfo.getDriver());
			// Keeps the first ten characters; a shorter string would throw
			// StringIndexOutOfBoundsException.
			tv_end_date.setText(carAllInfo.getOverServiceTime().substring(0, 10));
			tv_phone_num.setText(carAllInfo.getDriverTel());
			// Keeps the text before the first space, or the whole string if it has no space.
			tv_start_date.setText(carAllInfo.getJoinTime().split(" ")[0]);
			//更新当前车辆的车牌号码
			glob.curCar.setCarNO(carAllInfo.getNo());
			// The balance query is skipped when the SIM is empty or contains '*'. Otherwise every
			// call, after loading and after each successful save, starts a new QueryFareThread.
			if(TextUtils.isEmpty(carAllInfo.getSim())||carAllInfo.getSim().contains("*")){
				tv_device_sim_query.setVisibility(View.GONE);
				return;
			}
			tv_device_sim_query.setVisibility(View.VISIBLE);
			new QueryFareThread().start();
		}
	
	}

	
	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		iv_edit = (ImageView) findViewById(R.id.iv_info_edit);

		et_car_no = (EditText) findViewById(R.id.et_car_no);
		et_device_id = (EditText) findViewById(R.id.et_device_id);
		et_device_sim = (EditText) findViewById(R.id.et_device_sim);
		et_driver_name = (EditText) findViewById(R.id.et_driver_name);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		et_start_date = (EditText) findViewById(R.id.et_start_date);
		et_end_date = (EditText) findViewById(R.id.et_end_date);

		tv_car_no = (TextView) findViewById(R.id.tv_car_no);
		tv_device_id = (TextView) findViewById(R.id.tv_device_id);
		tv_device_sim = (TextView) findViewById(R.id.tv_device_sim);
		tv_device_sim_query = (TextView) findViewById(R.id.tv_device_sim_query);
		tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		
		tv_driver_carImg_query = (TextView) findViewById(R.id.tv_driver_carImg_query);
		tv_user_pwd_update = (TextView) findViewById(R.id.tv_user_pwd_update);
		tv_driver_carPolicy_query = (TextView) findViewById(R.id.tv_driver_carPolicy_query);

		btn_save = (Button) findViewById(R.id.btn_save);
		//设置点击不再保存界面中
		btn_save.setClickable(false);
		//设置隐藏
		btn_save.setVisibility(View.GONE);
		//控件点击事件
		iv_edit.setOnClickListener(this);
		iv_title_back.setOnClickListener(this);
		tv_device_sim_query.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		tv_device_id.setOnClickListener(this);
		tv_device_sim.setOnClickListener(this);
		tv_start_date.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);
		tv_driver_carImg_query.setOnClickListener(this);
		tv_user_pwd_update.setOnClickListener(this);
		tv_driver_carPolicy_query.setOnClickListener(this);
		
		//默认界面不能点击
		tv_device_sim_query.setClickable(false);
		tv_user_pwd_update.setVisibility(View.GONE);
		
	}
	
	@Override
	public void onClick(View v) {
		//连网验证
		if(!NetUtils.isConnected(this)&&v.getId()!= R.id.iv_title_back){
			showToast("请检查网络连接");
			return;
		}
		
		switch (v.getId()) {
		//标题栏返回键
		case R.id.iv_title_back:
			//判断是否再编输入栏，且信息是否改变，改变提示是否不保存退出
			if (isEditAble) {
				checkContent();
			}else{
				finish();
			}
			break;
		//编辑信息
		case R.id.iv_info_edit:
			// editUserInfo and the password dialog read carAllInfo, so editing is refused until
			// the record has loaded.
			if(carAllInfo==null){
				showToast(getString(R.string.data_load_fail));
				break;
			}
			btn_save.setVisibility(View.VISIBLE);
			tv_user_pwd_update.setVisibility(View.VISIBLE);
			editUserInfo();
			break;
		//设备号，激活时间，服务年限不可修改
		case R.id.tv_device_id:
		case R.id.tv_start_date:
		case R.id.tv_end_date:
			if (isEditAble) {
				showToast("该项不可编辑");
			}
			break;
		//查询话费
		case R.id.tv_device_sim_query:
			toQueryFare();
			break;
		//密码修改
		case R.id.tv_user_pwd_update:
			PwdDialog dialog = new PwdDialog();
			// The listener only changes carAllInfo in memory; the new password reaches the server
			// only when save is pressed. An empty password is still stored but does not set
			// isChangePwd.
			dialog.setOldPwd(carAllInfo.getPassword());
			//点击确定更新车主密码
			dialog.setPwdListener(new PwdDialog.PwdListener() {
				@Override
				public void onNewPasswordSet(String password) {
					if(!TextUtils.isEmpty(password)){
						isChangePwd = true;
					}
					carAllInfo.setPassword(password);
				}
			});
			dialog.show(getSupportFragmentManager(), null);
			break;
		//图片查询
		case R.id.tv_driver_carImg_query:
			startActivity(new Intent(this, ImageHelpActivity.class));
			break;
		//保险服务咨询
		case R.id.tv_driver_carPolicy_query:
			startActivity(new Intent(this, PolicyActivity.class));
			break;
		//保存键
		case R.id.btn_save:
			saveUserInfo();
			break;
		}
	}
	
	/**
	 * The labels still hold the last values shown, so comparing each edit field with its label
	 * tells whether the user changed anything. All four equal and no password change closes the
	 * screen; anything else asks for confirmation first.
	 */
	private void checkContent() {
		String carNo    = et_car_no.getText().toString().trim();
		String name     = et_driver_name.getText().toString().trim();
		String dirverTel= et_phone_num.getText().toString().trim();
		String sim      = et_device_sim.getText().toString().trim();
				
		String etCarNo       = tv_car_no.getText().toString().trim();
		String etName        = tv_driver_name.getText().toString().trim();
		String etDriverTel   = tv_phone_num.getText().toString().trim();
		String etSim         = tv_device_sim.getText().toString().trim();
		//信息没变，直接退出
		if (carNo.equals(etCarNo) && name.equals(etName) && dirverTel.equals(etDriverTel) && sim.equals(etSim) && !isChangePwd) {
			finish();
		} else {
			//信息已变，提示没有保存
			showConfirmDaliog();
		}
	}

	/**
	 * 
	 * 描述： 保存修改信息
	 */
	private void  saveUserInfo() {
		if (isEditAble) {
			String carNo        = et_car_no.getText().toString().trim();
			String name         = et_driver_name.getText().toString().trim();
			String dirverTel    = et_phone_num.getText().toString().trim();
			String sim          = et_device_sim.getText().toString().trim();
			//车牌号码验证
			if(TextUtils.isEmpty(carNo)){
				showToast(getString(R.string.driver_info_carNO_nonull));
				return;
			}
			//电话号码验证
			if(TextUtils.isEmpty(dirverTel)){
				showToast(getString(R.string.driver_info_driverTel_nonull));
				return;
			}
			//电话号码中国验证
			if ("CN".equalsIgnoreCase(Locale.getDefault().getCountry()) && dirverTel.length()!=11) {
				showToast(getString(R.string.driver_info_phone_count_eleven));
				return;
			}
			//更新信息
			carAllInfo.setNo(carNo);
			carAllInfo.setDriverTel(dirverTel);
			carAllInfo.setDriver(name);
			carAllInfo.setSim(sim);
			//信息变为不可编辑状态
			isEditAble = false;
			//更新数据
			new SaveDriverInfoThread().start();
			mProgressDialog.show();
		}
	}
	
	/**
	 * 
	 * 描述： 用户信息编辑
	 */
	private void editUserInfo() {
		// Also fills the device, start and end fields, which stay non-editable. Focus goes to the
		// name field.
		isEditAble = true;
		//设置不显示不可编辑界面
		tv_car_no.setVisibility(View.GONE);
		et_car_no.setVisibility(View.VISIBLE);
		tv_driver_name.setVisibility(View.GONE);
		et_driver_name.setVisibility(View.VISIBLE);
		tv_device_sim.setVisibility(View.GONE);
		et_device_sim.setVisibility(View.VISIBLE);
		tv_phone_num.setVisibility(View.GONE);
		et_phone_num.setVisibility(View.VISIBLE);
		//解析需要编辑信息
		et_car_no.setText(carAllInfo.getNo());
		et_device_id.setText(carAllInfo.getMachineNO());
		et_device_sim.setText(carAllInfo.getSim());
		et_driver_name.setText(carAllInfo.getDriver());
		et_end_date.setText(carAllInfo.getOverServiceTime().substring(0, 10));
		et_phone_num.setText(carAllInfo.getDriverTel());
		et_start_date.setText(carAllInfo.getJoinTime().split(" ")[0]);
		//获取焦点
		et_driver_name.setFocusable(true);
		et_driver_name.setFocusableInTouchMode(true);
		et_driver_name.requestFocus();
		et_driver_name.performClick();
		//能点击保存
		btn_save.setClickable(true);
		
	}
	
	/**
	 * 
	 * 描述： 查询话费
	 */
	private void toQueryFare() {
		//不在线直接返回
		if(!glob.curCar.isOnline()){
			showToast(getString(R.string.teamOption_DWFailOffLine));
			return;
		}
		//设备号为空时返回
		if(carAllInfo.getSim()==null||TextUtils.isEmpty(carAllInfo.getSim())){
			return;
		}
		Intent intent = new Intent(this, QueryFareActivity.class);
		startActivity(intent);
	}
	
	/**
	 * A single Toast is reused, so a new message replaces the text of one still on screen instead
	 * of queuing behind it.
	 */
	private void showToast(String msg) {
		if(mToast==null){
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}else{
			mToast.setText(msg);
		}
		mToast.show();
	}
	
	private void cancleProgressDialog() {
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	

	/**
	 * 
	 * 描述： 提交修改
	 */
	class SaveDriverInfoThread extends Thread{
		@Override
		public void run() {
			// A null result means success; any other string is the error text shown by case
			// DRIVERINFOACTIVITY_SAVE_USER_INFO_FAILED.
			Message msg = Message.obtain();
			// A blocking server call, made here off the main thread.
			String result = glob.tbitPt.modifyCarInfo(carAllInfo);
			if (result == null) {
				msg.what = Constant.DRIVERINFOACTIVITY_SAVE_USER_INFO_OK;
			}else{
				msg.what = Constant.DRIVERINFOACTIVITY_SAVE_USER_INFO_FAILED;
				msg.obj = result;
			}
			mHandler.sendMessage(msg);
		}
	}
	class GetDriverInfoThread extends Thread{

		@Override
		public void run() {
			Message msg = Message.obtain();
			// Assigned on this worker thread before the message is sent, so the handler sees the
			// new value.
			carAllInfo = glob.tbitPt.getCarAllInfo();
			if (carAllInfo == null) {
				msg.what = Constant.DRIVERINFOACTIVITY_GET_DRIVER_INFO_FAILED;
			} else {
				msg.what = Constant.DRIVERINFOACTIVITY_GET_USER_INFO_OK;
			}
			mHandler.sendMessage(msg);
		}
		
	}
	class QueryFareThread extends Thread{

		@Override
		public void run() {
			super.run();
			Message msg = Message.obtain();
			TelFare[] fares = glob.tbitPt.getTelFare(carAllInfo.getSim());
			//查询成功
			if (fares != null && fares.length >= 1){
				msg.what = GET_FARE_SUCCESS;
				msg.obj = fares[0].getBalance();
			}else{
				msg.what = GET_FARE_FAILED;
			}
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Confirm closes the screen and drops the edits; cancel leaves the edit state as it was.
	 */
	protected void showConfirmDaliog() {
		DialogFactroy.createDialog(this, Effectstype.Slidetop, R.drawable.ic_launcher,
				getString(R.string.driver_info_dialog_tip), getString(R.string.driver_info_dialog_content),
				getString(R.string.driver_info_dialog_confirm), getString(R.string.driver_info_dialog_cancel), false, new DialogFactroy.OnCustomeDialogClickListener() {
					@Override
					public void onConfirmClick() {
						finish();
					}
					@Override
					public void onCancleClick() {
					}
				});
	}

}

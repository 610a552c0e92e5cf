/*
 * Shows mileage statistics for today, the current week, the current month or the previous month.
 * Choosing a period sets a display type and a start and end time, converts both through DateUtils
 * for GMT+8, and starts a worker thread that calls glob.tbitPt.getMileageStat. The worker sends
 * the array to mHandler on the main thread, tagged with a request number. The handler drops
 * replies from older requests, stores the array in miStats, and builds or refreshes the list
 * adapter. requestSeq, miStats and type are the state shared by these steps.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.UI.CustomProgressDialog;
import com.zalterio.www.gpsuser18_n.Utils.DateUtils;
import com.zalterio.www.gpsuser18_n.Utils.L;
import com.zalterio.www.gpsuser18_n.adapter.MileageInfoAdapter;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.MileageStat;

public class MileageInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup rg;
	private RadioButton btn_today,btn_week,btn_curMonth,btn_preMonth;
	private TextView tv_desc;
	private ListView lv_tj_info;
	private ImageView iv_back;
	private LinearLayout ll_lv_item_desc;
	private MyApplication glob;
	private MileageInfoAdapter adapter;
	private CustomProgressDialog mProgressDialog;
	private Toast mToast;
	
	/**
	 * Bounds for the next request: built as "yyyy-MM-dd HH:mm:ss" strings, then replaced by their
	 * converted form; initData and initDate overwrite both.
	 */
	private String startTime,endTime;
	private static final String datePattern = "yyyy-MM-dd";
	/**
	 * Display type passed to the adapter: 1 for today, 2 for the week or the current month, 3 for
	 * the previous month. initDate can switch a week request back to 1.
	 */
	private int type;
	
	private MileageStat[] miStats;
	/**
	 * Number of the newest request. It is incremented in the thread constructor and read in
	 * mHandler, and both run on the main thread.
	 */
	private int requestSeq;
	private boolean isWeek = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mileage_info);
		glob = (MyApplication) getApplicationContext();
		mProgressDialog = new CustomProgressDialog(this,
				getString(R.string.data_loading), R.anim.frame_shunfeng);
		initData();
		initView();
	}
	
	private void initData() {
		try {
			// If a conversion throws, the exception is only printed and the fields keep their last
			// assignment, so the first request still goes out with those values.
			String nowString = DateUtils.getNowDate(datePattern);
			startTime = nowString +" 00:00:00";
			endTime = nowString+" 23:59:59";
			startTime = DateUtils.getFormatedDateStringFromLocalToBJ("GMT+8", startTime);
			endTime = DateUtils.getFormatedDateStringFromLocalToBJ("GMT+8", endTime);
			type = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final int GET_MILEAGE_STAT_OK = 1650;
	public static final int GET_MILEAGE_STAT_FAILED = 1651;
	
	/**
	 * Runs on the main thread. Replies from superseded requests are ignored. Otherwise the progress
	 * dialog is dismissed after any message, including codes without a case.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Example: two quick period changes create requests 1 and 2. Reply 1 then arrives with
			// arg1 1 while requestSeq is 2, so it returns early and the progress dialog stays up
			// for request 2.
			if (msg.arg1 != requestSeq) {
				return;
			}
			switch (msg.what) {
			case GET_MILEAGE_STAT_OK:
				miStats = (MileageStat[]) msg.obj;
				showToast(getString(R.string.tj_load_data_success));
				showListView();
				break;
			case GET_MILEAGE_STAT_FAILED:
				showToast(getString(R.string.tj_load_data_failed));
				break;
			}
			cancleProgressDialog();
		};
	};
	
	class GetTongJiInfoThread extends Thread{
		private String startTime,endTime;
		private final int seq;
		/**
		 * seq is taken at construction, on the calling main thread, so the newest thread always
		 * carries the highest number.
		 */
		public GetTongJiInfoThread(String st,String et) {
			endTime = et;
			startTime = st;
			seq = ++requestSeq;
		}
		@Override
		public void run() {
			Message msg = Message.obtain();
			// Kept on the worker thread and handed to the main thread with the message, which
			// stores it in miStats for showListView.
			MileageStat[] stats = glob.tbitPt.getMileageStat(startTime, endTime);
			// An empty array still counts as success; it logs a length of 0 and gives the adapter
			// no rows.
			if(stats != null){
				L.d(""+stats.length);
				for(MileageStat m:stats){
					L.e(m.toString());
				}
				msg.what = GET_MILEAGE_STAT_OK;
			}else{
				msg.what = GET_MILEAGE_STAT_FAILED;
			}
			msg.arg1 = seq;
			// On failure obj is null, and the failure case never reads it.
			msg.obj = stats;
			mHandler.sendMessage(msg);
		}
	}
	
	private void showListView() {
		// The first successful reply creates the adapter with the current car number. Later
		// replies reuse it, update type and data, and notify the list.
		if(adapter == null){
			adapter = new MileageInfoAdapter(miStats,glob.curCar.getCarNO(),type,this);
			lv_tj_info.setAdapter(adapter);
		}else{
			// showToast reuses one Toast, so this text replaces the load-success text set just
			// before it.
			showToast(getString(R.string.tj_reload_data_sucess));
			adapter.setType(type);
			adapter.setStat(miStats);
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_tj_desc_back);
		rg = (RadioGroup) findViewById(R.id.btn_group);
		btn_today = (RadioButton) findViewById(R.id.btn_today);
		btn_week = (RadioButton) findViewById(R.id.btn_week);
		btn_curMonth = (RadioButton) findViewById(R.id.btn_curMonth);
		btn_preMonth = (RadioButton) findViewById(R.id.btn_preMonth);
		tv_desc = (TextView) findViewById(R.id.tv_tj_title_desc);
		lv_tj_info = (ListView) findViewById(R.id.lv_tj_display);
		ll_lv_item_desc = (LinearLayout) findViewById(R.id.ll_lv_item_desc);
		
		tv_desc.setText(R.string.tj_mileage_today);
		rg.setOnCheckedChangeListener(this);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Starting the thread before show cannot let the dismiss run first, because the reply is
		// handled on the main thread, which is still busy here.
		new GetTongJiInfoThread(startTime, endTime).start();
		mProgressDialog.show();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unmatched id leaves type and isWeek unchanged, so the same period is requested again.
		switch (checkedId) {
		case R.id.btn_today:
			type = 1;
			isWeek = false;
			tv_desc.setText(R.string.tj_mileage_today);
			break;
		case R.id.btn_week:
			type = 2;
			isWeek = true;
			tv_desc.setText(R.string.tj_mileage_week);
			break;
		case R.id.btn_curMonth:
			type = 2;
			isWeek = false;
			tv_desc.setText(R.string.tj_mileage_month);
			break;
		case R.id.btn_preMonth:
			type = 3;
			isWeek = false;
			tv_desc.setText(R.string.tj_mileage_pre_month);
			break;
		}
		initDate(type,isWeek);
	}
	
	private void initDate(int type,boolean isWeek) {
		if(1 == type){
			String nowString = DateUtils.getNowDate(datePattern);
			startTime = nowString +" 00:00:00";
			endTime = nowString+" 23:59:59";
		}else if(2 == type){
			if(isWeek){
				// When getMondayPlus returns 1, the start comes from getPreviousWeekday instead of
				// getMondayOFWeek. The end is always today.
				if(DateUtils.getMondayPlus() == 1){
					startTime = DateUtils.getPreviousWeekday()+" 00:00:00";
				}else{
					startTime = DateUtils.getMondayOFWeek(datePattern)+" 00:00:00";
				}
				endTime = DateUtils.getNowDate(datePattern)+" 23:59:59";
				// The parameter shadows the field, so this.type is needed. On a Monday the week
				// spans one day, and showListView passes type 1 to the adapter.
				if(DateUtils.getNowDate(datePattern).equals(DateUtils.getMondayOFWeek(datePattern))){
					this.type = 1;
				}
			}else{
				startTime = DateUtils.getFirstDayOfMonth(datePattern) + " 00:00:00";
				endTime = DateUtils.getNowDate(datePattern) + " 23:59:59";
			}
		}else if(3 == type){
			startTime = DateUtils.getPreViousMonthFirst(datePattern) + " 00:00:00";
			endTime = DateUtils.getPreviousMonthEnd(datePattern) +" 23:59:59";
		}
		// As in initData, a failed conversion only prints the exception, and the request still
		// starts with the strings as they stand.
		try {
			startTime = DateUtils.getFormatedDateStringFromLocalToBJ("GMT+8", startTime);
			endTime = DateUtils.getFormatedDateStringFromLocalToBJ("GMT+8", endTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new GetTongJiInfoThread(startTime, endTime).start();
		mProgressDialog.show();
	}
	
	/**
	 * Reuses one Toast, so a new message replaces the shown text instead of queuing another toast.
	 */
	private void showToast(String toastInfo) {
		if (mToast == null) {
			mToast = Toast.makeText(this, toastInfo, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(toastInfo);
		}
		mToast.show();
	}

	private void cancleProgressDialog() {
		// Does nothing when the dialog is missing or already hidden, so a dismiss for every
		// handled reply is harmless.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}

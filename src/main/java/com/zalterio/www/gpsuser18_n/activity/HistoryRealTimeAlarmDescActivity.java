/*
 * Lists either real-time or history alarms, depending on an intent extra, using alarm collections
 * held on the shared application object. Tapping a row fills the custom toast's text views, packs
 * display values into a bundle and opens AlarmDetailActivity. At the same time a background thread
 * looks up the street address and posts it back through mHandler. Worker threads call glob.tbitPt
 * off the main thread and report only through mHandler messages, whose codes pick what the UI
 * shows.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.UI.CustomeToast;
import com.zalterio.www.gpsuser18_n.Utils.DateUtils;
import com.zalterio.www.gpsuser18_n.Utils.L;
import com.zalterio.www.gpsuser18_n.adapter.AlarmDescBaseadapter;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.Constant;
import com.zalterio.www.gpsuser18_n.bean.Position;

public class HistoryRealTimeAlarmDescActivity extends BaseActivity {
	private ImageView iv_back;
	private ListView lv_alarmList;
	private TextView tv_title;
	private TextView emptyView;
	private MyApplication glob;
	private AlarmDescBaseadapter adapter;
	private boolean isRealTimeAlarm;
	/**
	 * Message codes sent by the worker threads to mHandler; their values only need to differ from
	 * each other.
	 */
	public static final int UN_CHAIN_HISTORY_ALARM_OK = 0x100E;
	public static final int UN_CHAIN_HISTORY_ALAMR_FAIED = 0x100F;
	public static final int GET_ADDRESS_DESC_OVER = 0x1010;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views.
	 * GET_ADDRESS_DESC_OVER writes into the toast layout, so initCustomeToast must already have
	 * run.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UN_CHAIN_HISTORY_ALARM_OK:
				showToast(getString(R.string.alarm_real_remove_success));
				break;
			case UN_CHAIN_HISTORY_ALAMR_FAIED:
				showToast(getString(R.string.alarm_real_remove_fail));
				break;
			case GET_ADDRESS_DESC_OVER:
				String addrs = msg.getData().getString("addressName");
				tv_toastAddrDesc.setText(addrs);
				break;
			}
		};
	};
	private AlarmDetailActivity alarmDetailActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glob = (MyApplication) getApplicationContext();
		Intent intent = getIntent();
		// The launching intent must carry an extras bundle; a missing key falls back to history
		// mode.
		isRealTimeAlarm = intent.getExtras().getBoolean("TBITrealTimeAlarm",
				false);
		// The layout must be set before initView, because initView looks up views inside it.
		setContentView(R.layout.activity_history_real_time_alarm_desc);
		initView();
		// Real-time mode shows glob.realTimeAlarms (an array) and refreshes the history list in
		// the background. History mode shows glob.historyAlarmList (a list).
		if (isRealTimeAlarm) {
			adapter = new AlarmDescBaseadapter(this, glob.realTimeAlarms, glob,
					true);
			tv_title.setText(getString(R.string.alarm_real_title));
			new UpdateHistoryAlarms().start();
		} else {
			adapter = new AlarmDescBaseadapter(this, glob.historyAlarmList,
					glob, false);
		}
		lv_alarmList.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the real-time array is released, so the shared history list stays for later
		// screens.
		if (isRealTimeAlarm) {
			glob.realTimeAlarms = null;
		}
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_title_back);
		lv_alarmList = (ListView) findViewById(R.id.lv_alarmList);
		emptyView = (TextView) findViewById(R.id.empty_list_tv);
		lv_alarmList.setEmptyView(emptyView);
		tv_title = (TextView) findViewById(R.id.tv_alarmtitle_desc);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes the same collection the adapter was built from, so the
				// branch must match the one in onCreate.
				Position p;
				if (isRealTimeAlarm) {
					p = glob.realTimeAlarms[position];
				} else {
					p = glob.historyAlarmList.get(position);
				}
				tv_toastCarNo.setText(glob.carMap.get(p.getCarId()).getCarNO());
				tv_toastTime.setText(p.getGpstime());
				tv_toastAlarmStats.setText(displayALarmStats(p.getAcode()));
				// scode holds a number after a colon that indexes the car status names. For
				// example "x:2" splits to ["x","2"] and selects entry 2.
				tv_toastStats.setText(glob.constant
						.getCarStatus()[Integer.valueOf(p.getScode().split(":")[1]).intValue()]);
				Intent intent = new Intent(HistoryRealTimeAlarmDescActivity.this, AlarmDetailActivity.class);
				Bundle bundle = new Bundle();
				// If any value fails to convert, the remaining keys are skipped and the detail
				// screen still opens with whatever was added so far.
				try {
					bundle.putString("carNo", glob.carMap.get(p.getCarId()).getCarNO());
					bundle.putString("gpsTime", DateUtils.getFormatedDateStringFromBJToLocal(MyApplication.localTimeZone, p.getGpstime()));
					bundle.putString("alarmStats", displayALarmStats(p.getAcode()));
					bundle.putString("carStats", glob.constant
							.getCarStatus()[Integer.valueOf(p.getScode().split(":")[1]).intValue()]);
					bundle.putString("lo", p.getLo()+"");
					bundle.putString("la", p.getLa()+"");
					bundle.putString("lng", p.getLng()+"");
					bundle.putString("lat", p.getLat()+"");
					bundle.putInt("icon", Constant.ALARM_ICON[Integer.valueOf(p.getAcode().split(":")[1]).intValue()]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("extras", bundle);
				Log.i("Dalton", "--here" + p.getLa() + "--" + p.getLat()
						+ "--" + p.getLng() + "--" + p.getLo() + "--"
						+ bundle.getInt("icon"));
				// The address lookup runs off the main thread. Its result reaches the toast
				// through mHandler, usually after the detail activity has started.
				new AddressThread(p).start();
				startActivity(intent);
			}
		});
		initCustomeToast();
	}

	/**
	 * Toast弹窗控件(地址，车牌号，上传时间，状态)
	 */
	private CustomeToast myToast;
	private View toastView;
	private TextView tv_toastAddrDesc;
	private TextView tv_toastCarNo;
	private TextView tv_toastTime;
	private TextView tv_toastStats;
	private TextView tv_toastAlarmStats;

	/**
	 * Inflates the toast layout once and keeps references to its text views, so row clicks and
	 * mHandler can update them later.
	 */
	private void initCustomeToast() {
		toastView = LayoutInflater.from(this).inflate(R.layout.toast, null,
				false);
		tv_toastAddrDesc = (TextView) toastView
				.findViewById(R.id.tv_toastAddrDesc);
		tv_toastAlarmStats = (TextView) toastView
				.findViewById(R.id.tv_toastAlarmStats);
		tv_toastCarNo = (TextView) toastView.findViewById(R.id.tv_toastCarNo);
		tv_toastStats = (TextView) toastView.findViewById(R.id.tv_toastStats);
		tv_toastTime = (TextView) toastView.findViewById(R.id.tv_toastTime);
		myToast = new CustomeToast(this, toastView);
		myToast.setOnClickListener();
		myToast.setOnTouchListener();
	}

	/**
	 * Example traces: "x:3" gives alarm name 3; "x:3,7" gives alarm name 3 followed by ":7"; an
	 * empty code or one without a colon gives "".
	 */
	private String displayALarmStats(String acode) {
		String s ;
		String[] alarms;
		if (TextUtils.isEmpty(acode)) {
			s = "";
		} else {
			alarms = acode.split(":");
			if (alarms.length < 2) {
				s = "";
			} else {
				if (alarms[1].contains(",")) {
					String[] alarmArea = alarms[1].split(",");
					s = glob.constant
							.getAlarmArray()[Integer.valueOf(alarmArea[0]).intValue()] + ":" + alarmArea[1];
				} else {
					s = glob.constant
							.getAlarmArray()[Integer.valueOf(alarms[1]).intValue()];
				}
			}
		}
		return s;
	}

	class AddressThread extends Thread {
		private Position pos;

		public AddressThread(Position p) {
			this.pos = p;
		}

		@Override
		public void run() {
			// Passes longitude and latitude as strings. An empty result is replaced with the
			// failure text, which is also stored on the Position.
			Message msg = Message.obtain();
			Bundle b = new Bundle();
			String address = glob.tbitPt.getAddress(
					String.valueOf(pos.getLo()),
					String.valueOf(pos.getLa()));
			if (TextUtils.isEmpty(address)) {
				address = getString(R.string.latlonToAddressFail);
			}
			pos.setAddressDesc(address);
			msg.what = GET_ADDRESS_DESC_OVER;
			b.putString("addressName", address);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}

	}

	class UpdateHistoryAlarms extends Thread {

		@Override
		public void run() {
			// The returned value is not used here; the call only refreshes the data held by
			// glob.tbitPt.
			glob.tbitPt.getHistoryAlarmList();
		}
	}

	private Toast mToast;

	/**
	 * One Toast is reused, so each new message replaces the text on screen instead of queuing
	 * another toast.
	 */
	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	class UnChainHistoryAlarmThread extends Thread {

		@Override
		public void run() {
			Message msg = Message.obtain();
			// The boolean result decides which message code, and so which toast text, is posted.
			boolean isOk = glob.tbitPt.unChainAlarmByID();
			L.d("UnChainHistoryAlarmThread:" + isOk);
			if (isOk) {
				msg.what = UN_CHAIN_HISTORY_ALARM_OK;
			} else {
				msg.what = UN_CHAIN_HISTORY_ALAMR_FAIED;
			}
			mHandler.sendMessage(msg);
		}
	}
}

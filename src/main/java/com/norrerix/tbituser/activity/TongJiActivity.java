/*
 * Statistics menu screen. The alarm, mileage and offline entries open their statistics activities
 * only when NetUtils reports a connection; otherwise a network-disabled toast shows. Back finishes
 * the screen, and the message and switch-car entries only show a toast.
 */
package com.norrerix.tbituser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.NetUtils;
import com.norrerix.tbituser.base.BaseActivity;

public class TongJiActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * One reused toast, so repeated taps replace its text instead of queuing new toasts.
	 */
	private Toast mToast;
	private LinearLayout ll_alarm, ll_message, ll_mileage, ll_offline;
	private ImageView iv_back, iv_switch_car;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tongji);
		initView();
	}

	private void initView() {
		ll_alarm = (LinearLayout) findViewById(R.id.ll_tongji_alarm);
		ll_message = (LinearLayout) findViewById(R.id.ll_tongji_message);
		ll_mileage = (LinearLayout) findViewById(R.id.ll_tongji_mileage);
		ll_offline = (LinearLayout) findViewById(R.id.ll_tongji_offline);
		iv_back = (ImageView) findViewById(R.id.iv_tongji_back);
		iv_switch_car = (ImageView) findViewById(R.id.iv_tongji_switch_car);

		ll_alarm.setOnClickListener(this);
		ll_message.setOnClickListener(this);
		ll_mileage.setOnClickListener(this);
		ll_offline.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_switch_car.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays null for entries that do not navigate, so the network check below runs only for
		// the three statistics pages.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_tongji_alarm: // 统计-报警信息
			 intent = new Intent(this, AlarmTJInfoActivity.class);
			break;
		case R.id.ll_tongji_message: // 统计-消息统计
			showToast("R.id.ll_tongji_alarm");
			break;
		case R.id.ll_tongji_mileage: // 统计-里程信息
			 intent = new Intent(this, MileageInfoActivity.class);
			break;
		case R.id.ll_tongji_offline: // 统计-离线信息
			 intent = new Intent(this, OfflineStatActivity.class);
			break;
			
		case R.id.iv_tongji_back: // 统计-返回
			finish();
			break;
		case R.id.iv_tongji_switch_car: // 统计-切换车辆
			showToast("R.id.ll_tongji_alarm");
			break;

		}
		if(intent != null){
			if (!NetUtils.isConnected(this)) {
				Toast.makeText(this, getString(R.string.network_disable), Toast.LENGTH_SHORT).show();
			} else {
				startActivity(intent);
			}
		}
		
	}

	/**
	 * Creates the toast on first use and afterwards only changes its text before showing it again.
	 */
	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}

		mToast.show();
	}

}

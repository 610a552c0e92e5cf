/*
 * Menu of statistics screens. Tapping the mileage, offline or alarm item builds an Intent for the
 * matching activity. That activity starts only when NetUtils reports a connection; otherwise a
 * network-unavailable toast appears. The back button finishes the screen.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.Utils.NetUtils;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;

public class StatisticsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_alarm;
    private LinearLayout ll_message;
    private LinearLayout ll_mileage;
    private LinearLayout ll_offline;
    private ImageView iv_back;
    private ImageView iv_switch_car;
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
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
        // Stays null for the back button and the toast-only items, so the network check below is
        // skipped for them.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_tongji_back:
                finish();
                break;
            case R.id.ll_tongji_mileage:
                intent = new Intent(this, MileageInfoActivity.class);
                break;
            case R.id.ll_tongji_offline:
                intent = new Intent(this, OfflineStatActivity.class);
                break;
            case R.id.ll_tongji_alarm:
                intent = new Intent(this, AlarmStatisticsActivity.class);
                break;
            case R.id.ll_tongji_message:
                showToast("R.id.ll_tongji_alarm");
                break;
            case R.id.iv_tongji_switch_car:
                showToast("R.id.ll_tongji_alarm");
                break;
            default:
                break;
        }
        if (intent != null) {
            // Connectivity is checked at tap time, so no statistics screen is opened while
            // offline.
            if (!NetUtils.isConnected(this)) {
                Toast.makeText(StatisticsActivity.this, getString(R.string.network_disable), Toast.LENGTH_SHORT).show();
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Reuses one Toast so repeated taps update the text instead of queuing several toasts.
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

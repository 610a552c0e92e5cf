package com.norrerix.tbituser.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.CustomProgressDialog;
import com.norrerix.tbituser.Utils.DateUtils;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.adapter.MileageInfoAdapter;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.MileageStat;

/**
 * 显示车辆里程
 */
public class MileageInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG           = MileageInfoActivity.class.getSimpleName();
    private static final String datePattern   = "yyyy-MM-dd";
    private RadioButton         btn_preMonth, btn_curMonth, btn_today, btn_week;
    private ImageView           iv_back;
    private TextView            tv_desc, tv_time;
    private RadioGroup          rg;
    private ListView            lv_tj_info;
    private MileageInfoAdapter         adapter;
    private LinearLayout        ll_lv_item_desc;
    private int                 type;
    private boolean             isWeek        = false;

    private MileageStat[]           miStats;
    private int                 requestSeq;

    private void showListView() {
        if (adapter == null) {
            adapter = new MileageInfoAdapter(miStats, glob.curCar.getCarNO(), type, this);
            lv_tj_info.setAdapter(adapter);
        } else {
            showToast(getString(R.string.tj_reload_data_sucess));
            adapter.setType(type);
            adapter.setStat(miStats);
            adapter.notifyDataSetChanged();
        }
    }

    private String endTime;
    private String startTime;
    private CustomProgressDialog mProgressDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mileage_desc);
        mProgressDialog = new CustomProgressDialog(this,
                getString(R.string.data_loading), R.anim.frame_shunfeng);
        initData();
        initView();
    }

    private void initData() {
        String nowDate = DateUtils.getNowDate(datePattern);
        startTime = nowDate + " 00:00:00";
        endTime = nowDate + " 23:59:59";
        type = 1;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_tj_desc_back);
        rg = (RadioGroup) findViewById(R.id.btn_group);
        btn_today = (RadioButton) findViewById(R.id.btn_today);
        btn_week = (RadioButton) findViewById(R.id.btn_week);
        btn_curMonth = (RadioButton) findViewById(R.id.btn_curMonth);
        btn_preMonth = (RadioButton) findViewById(R.id.btn_preMonth);
        tv_desc = (TextView) findViewById(R.id.tv_tj_title_desc);
        tv_time = (TextView) findViewById(R.id.tv_time);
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
        new GetTongJiInfoThread(startTime, endTime).start();
        mProgressDialog.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.btn_today:
                type = 1;
                isWeek = false;
                tv_desc.setText(R.string.tj_mileage_today);
                tv_time.setText(R.string.offline_time);
                break;
            case R.id.btn_week:
                type = 2;
                isWeek = true;
                tv_desc.setText(R.string.tj_mileage_week);
                tv_time.setText(R.string.offline_time);
                break;
            case R.id.btn_curMonth:
                type = 2;
                isWeek = false;
                tv_desc.setText(R.string.tj_mileage_month);
                tv_time.setText(R.string.offline_time);
                break;
            case R.id.btn_preMonth:
                type = 3;
                isWeek = false;
                tv_desc.setText(R.string.tj_mileage_pre_month);
                tv_time.setText(R.string.offline_time);
                break;

            default:
                break;
        }
        initDate(type, isWeek);
    }

    private void initDate(int type, boolean isWeek) {
        if (1 == type) {
            String nowDate = DateUtils.getNowDate(datePattern);
            startTime = nowDate + " 00:00:00";
            endTime = nowDate + " 23:59:59";
        } else if (2 == type) {
            if (isWeek) {
                if (DateUtils.getMondayPlus() == 1) {
                    startTime = DateUtils.getPreviousWeekday() + " 00:00:00";
                } else {
                    startTime = DateUtils.getMondayOFWeek(datePattern) + " 00:00:00";
                }
                endTime = DateUtils.getCurrentWeekday() + " 23:59:59";
            } else {
                String time = DateUtils.getFirstDayOfMonth(datePattern);
                startTime = time + " 00:00:00";
                int year = Integer.valueOf(startTime.substring(0, 4));
                int month = Integer.valueOf(startTime.substring(5, 7));
                int day = DateUtils.getLastDayOfMonth(year, month);
                Log.i(TAG, "!!!initDate " + year + " " + month + " " + day);
                endTime = time.substring(0, 8) + day + " 23:59:59";
            }
        } else if (3 == type) {
            startTime = DateUtils.getPreViousMonthFirst(datePattern) + " 00:00:00";
            endTime = DateUtils.getPreviousMonthEnd(datePattern) + " 23:59:59";
        }
        new GetTongJiInfoThread(startTime, endTime).start();
        mProgressDialog.show();
    }

    private Toast mToast;

    private void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies of superseded requests are dropped; the latest one brings its data along.
            if (msg.arg1 != requestSeq) {
                return;
            }
            miStats = (MileageStat[]) msg.obj;
            switch (msg.what) {
                case Constant.MILEAGEINFOACTIVITY_GET_MILEAGE_STAT_OK:
                    showToast(getString(R.string.tj_load_data_success));
                    showListView();
                    break;
                case Constant.MILEAGEINFOACTIVITY_GET_MILEAGE_STAT_FAILED:
                    showToast(getString(R.string.tj_load_data_failed));
                    if (adapter != null) {
                        adapter.setType(type);
                        adapter.setStat(miStats);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
            cancleProgressDialog();
        }
    };

    private void cancleProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    class GetTongJiInfoThread extends Thread {

        private String endTime;
        private String startTime;
        private final int seq;

        public GetTongJiInfoThread(String startTime, String endTime) {
            this.endTime = endTime;
            this.startTime = startTime;
            seq = ++requestSeq;
            Log.i(TAG, "GetTongJiInfoThread startTime=" + startTime + " endTime=" + endTime);
        }

        @Override
        public void run() {
            Message msg = Message.obtain();
            MileageStat[] stats = glob.tbitPt.getMileageStat(startTime, endTime);
            if (stats != null) {
                L.d("" + stats.length);
                for (MileageStat m : stats) {
                    L.e(m.toString());
                }
                msg.what = Constant.MILEAGEINFOACTIVITY_GET_MILEAGE_STAT_OK;
            } else {
                msg.what = Constant.MILEAGEINFOACTIVITY_GET_MILEAGE_STAT_FAILED;
            }
            msg.arg1 = seq;
            msg.obj = stats;
            mHandler.sendMessage(msg);
        }
    }

}

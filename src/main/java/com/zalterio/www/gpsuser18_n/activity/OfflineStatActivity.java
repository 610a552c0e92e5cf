/*
 * Shows offline statistics for the current car over a period picked from a radio group: today,
 * this week, this month or last month. Choosing a period sets type and the start and end strings.
 * A GetOfflineStatsThread then captures them with a fresh request id and fetches from glob.tbitPt
 * off the main thread. The worker posts its result to mHandler, which drops stale replies, stores
 * either an OffLine array (type 1) or a list of longs (other types), rebuilds the list adapter and
 * hides the progress dialog. onCreate loads today's range before the first request is sent.
 */
package com.zalterio.www.gpsuser18_n.activity;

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
import com.zalterio.www.gpsuser18_n.UI.CustomProgressDialog;
import com.zalterio.www.gpsuser18_n.Utils.DateUtils;
import com.zalterio.www.gpsuser18_n.Utils.L;
import com.zalterio.www.gpsuser18_n.adapter.OfflineBaseAdapter;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.OffLine;

import java.util.List;

public class OfflineStatActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Date part format; each range bound appends a fixed " 00:00:00" or " 23:59:59" time to a date
     * in this form.
     */
    private static final String datePattern = "yyyy-MM-dd";
    private MyApplication glob;


    private ImageView iv_back;
    private RadioGroup rg;
    private RadioButton btn_today;
    private RadioButton btn_week;
    private RadioButton btn_curMonth;
    private RadioButton btn_preMonth;
    private TextView tv_desc;
    private ListView lv_offline_info;
    private LinearLayout ll_lv_item_desc;

    private CustomProgressDialog mProgressDialog;
    private Toast mToast;

    private String startTime;
    private String endTime;
    /**
     * Selected period: 1 today, 4 this week, 2 current month, 3 previous month. Type 1 results are
     * OffLine records, every other type a list of longs, and showListView picks its columns by
     * this value.
     */
    private int type;
    private boolean isWeek = false;
    /**
     * Filled by mHandler from type 1 replies and read by showListView.
     */
    private OffLine[] offlineStats;
    /**
     * Filled by mHandler from replies of every other type.
     */
    private List<Long> offlineStatArray;
    /**
     * Count of issued requests; each new GetOfflineStatsThread increments it and keeps the new
     * value. Example: after requests 1, 2 and 3 are started, a late reply tagged 2 is dropped and
     * only the reply tagged 3 updates the list.
     */
    private int requestId;

    private TextView tv_time1;
    private TextView tv_time2;

    /**
     * Codes posted by GetOfflineStatsThread; arg1 carries the request id and arg2 the request
     * type.
     */
    public static final int GET_OFFLINE_STATS_FAILED = 1653;
    public static final int GET_OFFLINE_STATS_OK = 1654;
    /**
     * Built with no Looper argument while the activity is created, so it runs on that thread and
     * the worker threads can post results here. Messages from an older request are ignored; for
     * the latest request the progress dialog is dismissed whether success, failure or an unknown code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.arg1 != requestId) {
                return;
            }
            switch (msg.what) {
                case GET_OFFLINE_STATS_FAILED:
                    showToast(getString(R.string.tj_load_data_failed));
                    break;
                case GET_OFFLINE_STATS_OK:
                    // arg2 is the type captured when the request was made, so obj is cast to the
                    // shape that branch of the thread produced.
                    if (msg.arg2 == 1) {
                        offlineStats = (OffLine[]) msg.obj;
                    } else {
                        offlineStatArray = (List<Long>) msg.obj;
                    }
                    showToast(getString(R.string.tj_load_data_success));
                    showListView();
                    break;
            }
            cancleProgressDialog();
        }
    };
    private OfflineBaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_stat);
        glob = (MyApplication) this.getApplicationContext();
        mProgressDialog = new CustomProgressDialog(this, getString(R.string.data_loading), R.anim.frame_shunfeng);
        // initData must run before initView, because initView starts the first request, which
        // reads startTime, endTime, type and glob.
        initData();
        initView();
    }

    private void showListView() {
        // Reads the type field rather than the reply's arg2. The two agree because type only
        // changes just before a new request is issued, and mHandler accepts only the latest
        // request's reply.
        if (type == 1) {
            adapter = new OfflineBaseAdapter(offlineStats, glob.curCar.getCarNO(), type, this);
            tv_time2.setVisibility(View.VISIBLE);
            tv_time1.setText(R.string.Offline_start_time);

        } else {
            adapter = new OfflineBaseAdapter(offlineStatArray, glob.curCar.getCarNO(), type, this);
            // Other types show a single column, with the week header for type 4.
            tv_time2.setVisibility(View.GONE);
            tv_time1.setText(R.string.offline_data);
            if (type == 4) {
                tv_time1.setText(R.string.offline_week);
            }
        }
        lv_offline_info.setAdapter(adapter);
    }

    /**
     * Builds today's range for the first request the same way as initDate type 1, then passes both
     * bounds through the GMT+8 conversion.
     */
    private void initData() {
        try {
            String nowDate = DateUtils.getNowDate(datePattern);
            startTime = nowDate + " 00:00:00";
            endTime = nowDate + " 23:59:59";

            startTime = DateUtils.getFormatedDateStringFromLocalToBJ("GMT+8", startTime);
            endTime = DateUtils.getFormatedDateStringFromLocalToBJ("GMT+8", endTime);
            type = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化头部和listview
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_offline_back);
        rg = (RadioGroup) findViewById(R.id.btn_group);
        btn_today = (RadioButton) findViewById(R.id.btn_today);
        btn_week = (RadioButton) findViewById(R.id.btn_week);
        btn_curMonth = (RadioButton) findViewById(R.id.btn_curMonth);
        btn_preMonth = (RadioButton) findViewById(R.id.btn_preMonth);
        tv_desc = (TextView) findViewById(R.id.tv_offline_desc);
        lv_offline_info = (ListView) findViewById(R.id.lv_offline_display);


        tv_desc.setText(R.string.tj_offline_today);

        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);


        rg.setOnCheckedChangeListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // First request for the default today range; mHandler dismisses the dialog when the reply
        // arrives.
        new GetOfflineStatsThread(startTime, endTime).start();
        mProgressDialog.show();
    }

    /**
     * RadioGroup选中监听
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case also sets tv_desc. An id outside these four leaves type and isWeek unchanged,
        // and the range is still rebuilt and reloaded with them.
        switch (checkedId) {
            case R.id.btn_today:    //今日
                type = 1;
                isWeek = false;
                tv_desc.setText(R.string.tj_offline_today);
                break;
            case R.id.btn_week:     //本周
                type = 4;
                isWeek = true;
                tv_desc.setText(R.string.tj_offline_week);
                break;
            case R.id.btn_curMonth:
                type = 2;
                isWeek = false;
                tv_desc.setText(R.string.tj_offline_month);
                break;
            case R.id.btn_preMonth:
                type = 3;
                isWeek = false;
                tv_desc.setText(R.string.tj_offline_pre_month);
                break;
        }
        initDate(type, isWeek);
    }

    /**
     * 选择时间段
     *
     * @param type
     * @param isWeek
     */
    private void initDate(int type, boolean isWeek) {
        // The parameter type shadows the field; isWeek is passed in, but the branches below depend
        // only on type.
        if (1 == type) {
            String nowDate = DateUtils.getNowDate(datePattern);
            startTime = nowDate + " 00:00:00";
            endTime = nowDate + " 23:59:59";
        } else if (2 == type) {
            // Current month runs from its first day to the end of today.
            startTime = DateUtils.getFirstDayOfMonth(datePattern) + " 00:00:00";
            endTime = DateUtils.getNowDate(datePattern) + " 23:59:59";
        } else if (3 == type) {
            startTime = DateUtils.getPreViousMonthFirst(datePattern) + " 00:00:00";
            endTime = DateUtils.getPreviousMonthEnd(datePattern) + " 23:59:59";
            Log.i("Kurtis", "--jiushi--" + startTime + "--" + endTime);
        } else if (4 == type) {
            // When DateUtils.getMondayPlus() returns 1, the start date comes from
            // getPreviousWeekday; otherwise it comes from this week's Monday.
            if (DateUtils.getMondayPlus() == 1) {
                startTime = DateUtils.getPreviousWeekday() + " 00:00:00";
            } else {
                startTime = DateUtils.getMondayOFWeek(datePattern) + " 00:00:00";
            }


            endTime = DateUtils.getNowDate(datePattern) + " 23:59:59";
            // When today is this week's Monday, the field type becomes 1, so the thread below
            // requests OffLine records and showListView uses the two-column layout, while the
            // range keeps the start chosen above.
            if (DateUtils.getNowDate(datePattern).equals(DateUtils.getMondayOFWeek(datePattern))) {
                L.e(DateUtils.getNowDate(datePattern));
                L.e(DateUtils.getMondayOFWeek(datePattern));
                this.type = 1;
            }
        }

        try {
            Log.i("Kurtis", "--jiushi--" + startTime + "--" + endTime);
            // endTime is converted before startTime, so if the second call throws, endTime is
            // already converted and startTime stays local; the exception is only printed and the
            // request still starts.
            endTime = DateUtils.getFormatedDateStringFromLocalToBJ("GMT+8", endTime);
            startTime = DateUtils.getFormatedDateStringFromLocalToBJ("GMT+8", startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("Kurtis", "--jiushi--" + startTime + "--" + endTime);
        // The thread constructor copies startTime, endTime and the type field, so later changes to
        // them do not affect this request.
        new GetOfflineStatsThread(startTime, endTime).start();
        mProgressDialog.show();
    }


    private void showToast(String msg) {
        // Reuses one Toast, updating its text rather than making a new one for each message.
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * Fetches one period's data and posts it to mHandler; its own startTime and endTime fields
     * shadow the activity's.
     */
    class GetOfflineStatsThread extends Thread {
        private String endTime;
        private String startTime;
        private final int reqType;
        private final int reqId;

        /**
         * Constructor.
         */
        public GetOfflineStatsThread(String startTime, String endTime) {
            this.endTime = endTime;
            this.startTime = startTime;
            this.reqType = type;
            // The constructor runs on the UI thread here, the same thread mHandler reads requestId
            // on.
            this.reqId = ++requestId;
        }

        /**
         * @see Runnable#run()
         */
        @Override
        public void run() {
            Message msg = Message.obtain();
            // The branch follows the activity's type field as it was when the thread was created.
            if (reqType == 1) {
                OffLine[] offlineStats = glob.tbitPt.getOfflineStat(startTime, endTime);
                msg.obj = offlineStats;
                // Only null counts as failure for type 1; an empty array is reported as success
                // and shows an empty list.
                if (offlineStats == null) {
                    msg.what = GET_OFFLINE_STATS_FAILED;

                } else {
                    msg.what = GET_OFFLINE_STATS_OK;
                    L.d(offlineStats.length + "");
                    for (OffLine o : offlineStats) {
                        L.d(o.toString());
                    }

                }
            } else {
                List<Long> offlineStatArray = glob.tbitPt.getOfflineStatArray(startTime, endTime);
                msg.obj = offlineStatArray;

                // For the other types, both null and an empty list count as failure, so the list
                // is not rebuilt.
                if (offlineStatArray != null && offlineStatArray.size() > 0) {
                    msg.what = GET_OFFLINE_STATS_OK;
                } else {
                    msg.what = GET_OFFLINE_STATS_FAILED;
                }

            }
            msg.arg1 = reqId;
            msg.arg2 = reqType;
            mHandler.sendMessage(msg);
        }
    }

    private void cancleProgressDialog() {
        // Dismisses only a dialog that is currently showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}

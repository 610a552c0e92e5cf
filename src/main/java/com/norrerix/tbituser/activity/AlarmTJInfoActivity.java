/*
 * Shows alarm statistics for the current car over today, this week, this month or last month. A
 * radio choice sets type, initDate builds a "yyyy-MM-dd HH:mm:ss" start and end, and a
 * GetAlarmStatsThread fetches the data in the background and posts it to mHandler. Each thread
 * takes the next number from fetchSeq, and the handler ignores any message that is not from the
 * latest request, so a slow older reply cannot overwrite a newer range. Today's reply is an
 * AlarmInfo array; the other ranges give MileageStat per-day counts, and showListView builds an
 * AlarmAdapter from the array that matches type.
 */
package com.norrerix.tbituser.activity;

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
import com.norrerix.tbituser.UI.CustomProgressDialog;
import com.norrerix.tbituser.Utils.DateUtils;
import com.norrerix.tbituser.adapter.AlarmAdapter;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.AlarmInfo;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.MileageStat;

/**
 * 报警信息统计页面
 *
 */

public class AlarmTJInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String datePattern = "yyyy-MM-dd";
    private String startTime, endTime;
    private RadioGroup rg;
    private Toast mToast;
    private TextView tv_desc, tv_alarmdesc;
    private CustomProgressDialog mProgressDialog;
    private ImageView iv_back;
    private int type;//1.当日 2.当前月 3.上月 4.本周
    private RadioButton btn_today, btn_curMonth, btn_preMonth, btn_week;
    private ListView lv_tj_info;
    private AlarmInfo[] alarmInfo;
    private MileageStat[] alarmStat;
    private AlarmAdapter adapter;
    private LinearLayout ll_lv_item_desc;
    private boolean isWeek = false;
    /**
     * Incremented in each GetAlarmStatsThread constructor on the UI thread. The first request gets
     * 1, and the handler compares msg.arg2 against this latest value.
     */
    private int fetchSeq;

    @Override
    protected void init(Bundle savedInstanceState) {
        // initData starts the first request before initView binds the views. The reply reaches the
        // handler only through the main looper after init returns, so the views are bound before
        // showListView runs.
        setContentView(R.layout.activity_alarm);
        mProgressDialog = new CustomProgressDialog(this, getString(R.string.data_loading), R.anim.frame_shunfeng);
        initData();
        initView();

    }

    private void showListView() {
        // Type 1 lists alarmInfo and gives the description column weight 3. The other types list
        // alarmStat counts with weight 2. After a failed fetch the chosen array is null, and it is
        // still passed to the adapter.
        if (type == 1) {
            adapter = new AlarmAdapter(alarmInfo, glob.curCar.getCarNO(), type, this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 3);
            tv_alarmdesc.setLayoutParams(lp);
            tv_alarmdesc.setText(getString(R.string.alarm_tj_info));
        } else {
            adapter = new AlarmAdapter(alarmStat, glob.curCar.getCarNO(), type, this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 2);
            tv_alarmdesc.setLayoutParams(lp);
            tv_alarmdesc.setText(getString(R.string.alarm_tj_count));
        }

        lv_tj_info.setAdapter(adapter);

    }


    private void initData() {
        //默认当日的信息
        String nowDate = DateUtils.getNowDate(datePattern);
        // The opening screen covers today, from 00:00:00 to 23:59:59.
        startTime = nowDate + " 00:00:00";
        endTime = nowDate + " 23:59:59";
        type = 1;
        new GetAlarmStatsThread(startTime, endTime).start();
        mProgressDialog.show();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_alarm_back);
        rg = (RadioGroup) findViewById(R.id.btn_group);
        btn_today = (RadioButton) findViewById(R.id.btn_today);
        btn_week = (RadioButton) findViewById(R.id.btn_week);
        btn_curMonth = (RadioButton) findViewById(R.id.btn_curMonth);
        btn_preMonth = (RadioButton) findViewById(R.id.btn_preMonth);
        tv_desc = (TextView) findViewById(R.id.tv_alarm_desc);
        lv_tj_info = (ListView) findViewById(R.id.lv_alarm_display);
        ll_lv_item_desc = (LinearLayout) findViewById(R.id.ll_lv_item_desc);
        tv_desc.setText(R.string.tj_alarm_today);
        tv_alarmdesc = (TextView) findViewById(R.id.tv_alarmdesc);
        rg.setOnCheckedChangeListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.btn_today:
                type = 1;
                isWeek = false;
                tv_desc.setText(R.string.tj_alarm_today);
                break;
            case R.id.btn_week:
                type = 4;
                isWeek = true;
                tv_desc.setText(R.string.tj_alarm_week);
                break;
            case R.id.btn_curMonth:
                type = 2;
                isWeek = false;
                tv_desc.setText(R.string.tj_alarm_curmonth);
                break;
            case R.id.btn_preMonth:
                type = 3;
                isWeek = false;
                tv_desc.setText(R.string.tj_alarm_premonth);
                break;
            default:
                break;

        }
        // A checked id that matches no case keeps the current type, and the same range is fetched
        // again.
        initDate(type, isWeek);
    }

    private void initDate(int type, boolean isWeek) {
        if (1 == type) {
            //默认当日的信息
            String nowDate = DateUtils.getNowDate(datePattern);
            startTime = nowDate + " 00:00:00";
            endTime = nowDate + " 23:59:59";
        } else if (2 == type) {
            //当前月的信息
            String time = DateUtils.getFirstDayOfMonth(datePattern);
            startTime = time + " 00:00:00";
            // Year and month are read from fixed positions of the yyyy-MM-dd start. The end keeps
            // the first eight characters "yyyy-MM-" and appends the day number from
            // getLastDayOfMonth unpadded, so 30 gives "yyyy-MM-30 23:59:59".
            int year = Integer.valueOf(startTime.substring(0, 4)).intValue();
            int month = Integer.valueOf(startTime.substring(5, 7)).intValue();
            int day = DateUtils.getLastDayOfMonth(year, month);
            endTime = time.substring(0, 8) + day + " 23:59:59";
        } else if (3 == type) {
            //上月的信息
            startTime = DateUtils.getPreViousMonthFirst(datePattern) + " 00:00:00";
            endTime = DateUtils.getPreviousMonthEnd(datePattern) + " 23:59:59";
        } else if (4 == type) {
            //本周
            if (DateUtils.getMondayPlus() == 1) {
                startTime = DateUtils.getPreviousWeekday() + " 00:00:00";
            } else {
                startTime = DateUtils.getMondayOFWeek(datePattern) + " 00:00:00";
            }
            endTime = DateUtils.getCurrentWeekday() + " 23:59:59";
        }
        new GetAlarmStatsThread(startTime, endTime).start();
        mProgressDialog.show();
    }

    /**
     * 获取统计信息
     *
     */
    class GetAlarmStatsThread extends Thread {
        private String endTime, startTime;
        private final int type, seq;

        public GetAlarmStatsThread(String startTime, String endTime) {
            this.endTime = endTime;
            this.startTime = startTime;
            // The type is captured here, so a radio change after this thread starts does not
            // change which server call it makes.
            this.type = AlarmTJInfoActivity.this.type;
            this.seq = ++fetchSeq;
        }

        /**
         * The branch uses the type as it was when the thread was created. Results are sent to the
         * handler, which stores them in the activity fields that showListView reads.
         */
        public void run() {
            Message msg = Message.obtain();
            // arg2 carries the request number, so the handler can drop a reply from an older
            // request.
            msg.arg2 = seq;
            if (type == 1) {//获取当日的报警信息条目
                // Blocking network call on this thread. Its result, null included, is posted as
                // msg.obj.
                AlarmInfo[] info = glob.tbitPt.getAlarmStatByTime(startTime, endTime);
                msg.obj = info;
                if (info != null) {
                    // ALARMTJINFOACTIVITY_GET_ALARM_INFO_OK is success and
                    // ALARMTJINFOACTIVITY_GET_ALARM_INFO_FAILED means the server returned null.
                    msg.what = Constant.ALARMTJINFOACTIVITY_GET_ALARM_INFO_OK;

                } else {
                    msg.what = Constant.ALARMTJINFOACTIVITY_GET_ALARM_INFO_FAILED;
                }
            } else {//获取周，月的报警次数
                MileageStat[] stat = glob.tbitPt.getAlarmStatByDay(startTime, endTime);
                msg.obj = stat;
                if (stat != null) {
                    msg.what = Constant.ALARMTJINFOACTIVITY_GET_ALARM_INFO_OK;
                } else {
                    msg.what = Constant.ALARMTJINFOACTIVITY_GET_ALARM_INFO_FAILED;
                }
            }
            mHandler.sendMessage(msg);

        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A stale reply is dropped before it touches the arrays, the list or the dialog.
            if (msg.arg2 != fetchSeq) {
                return;
            }
            // The array is chosen by the current type. This matches the reply, because every type
            // change starts a new request and only the latest reply gets past the number check.
            if (type == 1) {
                alarmInfo = (AlarmInfo[]) msg.obj;
            } else {
                alarmStat = (MileageStat[]) msg.obj;
            }
            switch (msg.what) {
                case Constant.ALARMTJINFOACTIVITY_GET_ALARM_INFO_OK:
                    showToast(getString(R.string.tj_load_data_success));
                    showListView();
                    break;
                case Constant.ALARMTJINFOACTIVITY_GET_ALARM_INFO_FAILED:
                    showToast(getString(R.string.tj_load_data_failed));
                    showListView();
                    break;
                default:
                    break;
            }
            // The progress dialog is dismissed after the latest request's message, whether it
            // reports success or failure.
            cancleProgressDialog();
        }

        ;
    };

    private void showToast(String msg) {
        // One Toast is reused, so quick successive results replace its text instead of queuing
        // several toasts.
        if (mToast == null) {
            mToast = Toast.makeText(AlarmTJInfoActivity.this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();

    }

    private void cancleProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


}

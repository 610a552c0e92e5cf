/*
 * Shows the current car's alarm statistics for one of four periods picked in a radio group: today,
 * this week, this month or last month. Each choice sets the type field and a start and end time,
 * converts both with GMT+8 through DateUtils, and starts a GetAlarmStatsThread that queries
 * glob.tbitPt off the main thread. The thread posts its result to mHandler. The handler keeps only
 * replies whose type still matches the field, stores the array and rebuilds the list through
 * showListView. Type 1 loads alarm detail as AlarmInfo[]; types 2, 3 and 4 load per-day counts as
 * MileageStat[].
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalterio.www.gpsuser18_n.adapter.AlarmAdapter;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.AlarmInfo;
import com.zalterio.www.gpsuser18_n.bean.MileageStat;

public class AlarmStatisticsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    //对应于显示告警统计信息
    public static final int GET_ALARM_INFO_OK = 918;
    /**
     * Message codes that the fetch thread puts in msg.what and mHandler switches on.
     */
    public static final int GET_ALARM_INFO_FAILED = 919;
    private MyApplication glob;
    private RadioGroup rg;
    private RadioButton btn_today,btn_preMonth;
    private RadioButton btn_week,btn_curMonth;
    private TextView tv_desc;
    private ListView lv_tj_info;
    private LinearLayout ll_lv_item_desc;
    /**
     * Captured by GetAlarmStatsThread when it is created; a reply is shown by showListView only
     * while this still matches the type it was fetched for.
     */
    private int type;
    private String startTime;
    private String endTime;
    private CustomProgressDialog mProgressDialog;//自定义加载框
    private AlarmAdapter adapter;
    /**
     * Filled by mHandler from a type 1 reply and read by showListView.
     */
    private AlarmInfo[] alarmInfo;
    /**
     * Filled from replies of types 2, 3 and 4, one entry per day of the range.
     */
    private MileageStat[] alarmStat;
    private TextView tv_alarmdesc;
    private Toast mToast;
    /**
     * True only while the week button is checked; passed on to initDate.
     */
    private boolean isWeek = false; //是否选择了本周
    /**
     * Day-only pattern; the time of day is appended as text when each range is built.
     */
    private final static String datePattern = "yyyy-MM-dd";
    private ImageView iv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_statistics);
        glob = (MyApplication)this.getApplicationContext();
        mProgressDialog = new CustomProgressDialog(this,getString(R.string.data_loading),R.anim.frame_shunfeng);
        initData();
        initView();

    }

    /**
     * Builds a new AlarmAdapter from whichever array matches type, so it must run only after
     * mHandler has stored that array. The header cell gets zero width and a layout weight, so the
     * weight alone sets its share of the row: 3 for detail rows and 2 for count rows. Its caption
     * also switches between detail and count text.
     */
    private void showListView() {

        if(type==1){
            // Reads glob.curCar, which must be non-null by the time a reply arrives.
            adapter = new AlarmAdapter(alarmInfo, glob.curCar.getCarNO(), type, this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3);
            tv_alarmdesc.setLayoutParams(lp);
            tv_alarmdesc.setText(getString(R.string.alarm_tj_info));
        }else { //按统计次数的方式进行显示
            adapter = new AlarmAdapter(alarmStat, glob.curCar.getCarNO(), type, this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
            tv_alarmdesc.setLayoutParams(lp);
            tv_alarmdesc.setText(getString(R.string.alarm_tj_count));
        }
        lv_tj_info.setAdapter(adapter);
    }


    /**
     * Starts the default view, today, before initView runs. It builds 00:00:00 to 23:59:59 of
     * today's date and converts both ends with GMT+8. The thread starts even if conversion throws;
     * the times then hold whatever was assigned before the exception.
     */
    private void initData() {
        String nowDate = DateUtils.getNowDate(datePattern);
        try {
            startTime = nowDate+" 00:00:00";
            endTime = nowDate+" 23:59:59";
            Log.i("Marlo","--QIANsss"+startTime+"--"+endTime);
            startTime = DateUtils.getFormatedDateStringFromLocalToBJ("GMT+8", startTime);
            endTime = DateUtils.getFormatedDateStringFromLocalToBJ("GMT+8", endTime);
            Log.i("Marlo","--HOUsss"+startTime+"--"+endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must be set before the thread is built, because its constructor captures the current
        // type.
        type = 1;//设置当天
        new GetAlarmStatsThread(startTime,endTime).start();
        // Dismissed by mHandler when any reply arrives.
        mProgressDialog.show();
    }


    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_alarm_back);
        rg = (RadioGroup) findViewById(R.id.btn_group);
        btn_today = (RadioButton)findViewById(R.id.btn_today);
        btn_week = (RadioButton)findViewById(R.id.btn_week);
        btn_curMonth = (RadioButton)findViewById(R.id.btn_curMonth);
        btn_preMonth = (RadioButton)findViewById(R.id.btn_preMonth);
        tv_desc = (TextView)findViewById(R.id.tv_alarm_desc);
        lv_tj_info = (ListView)findViewById(R.id.lv_alarm_display);
        ll_lv_item_desc = (LinearLayout) findViewById(R.id.ll_lv_item_desc);
        // Starts on the today caption to match the fetch initData has already begun.
        tv_desc.setText(getString(R.string.tj_alarm_today));
        tv_alarmdesc = (TextView) findViewById(R.id.tv_alarmdesc);

        rg.setOnCheckedChangeListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Maps the checked button to a type (today 1, week 4, this month 2, last month 3) and to a
     * caption, then refetches. An unknown id keeps the previous type and isWeek, so the last
     * period is fetched again.
     */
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
        initDate(type,isWeek);
    }

    /**
     * Builds the range for the given type and converts both ends with GMT+8. For example, type 2
     * runs from the first day of this month at 00:00:00 to today at 23:59:59. The parameter type
     * shadows the field. Any exception from DateUtils is printed and skips both the fetch and the
     * dialog.
     */
    private void initDate(int type,boolean isWeek) {
        try {
            if (1 == type) { //今天
                String nowDate = DateUtils.getNowDate(datePattern);
                startTime = nowDate+" 00:00:00";
                endTime = nowDate+" 23:59:59";
            } else if (2 == type) { //本月
                startTime = DateUtils.getFirstDayOfMonth(datePattern)+" 00:00:00";
                endTime = DateUtils.getNowDate(datePattern)+" 23:59:59";
            } else if (3 == type) { //上月
                startTime = DateUtils.getPreViousMonthFirst(datePattern)+" 00:00:00";
                endTime = DateUtils.getPreviousMonthEnd(datePattern)+" 23:59:59";
            } else if(4==type){ //本周
                // When DateUtils.getMondayPlus() returns 1, the start comes from
                // getPreviousWeekday(); any other value starts on this week's Monday.
                if(DateUtils.getMondayPlus()==1){
                    startTime = DateUtils.getPreviousWeekday()+" 00:00:00";
                }else {
                    startTime = DateUtils.getMondayOFWeek(datePattern)+" 00:00:00";
                }
                endTime = DateUtils.getNowDate(datePattern)+" 23:59:59";
                // When today is this week's Monday, the field changes to 1 while the parameter
                // does not. The thread built below therefore captures 1 and fetches alarm detail
                // for the range instead of day counts.
                if(DateUtils.getNowDate(datePattern).equals(DateUtils.getMondayOFWeek(datePattern))){
                    this.type = 1;
                }
            }
            startTime = DateUtils.getFormatedDateStringFromLocalToBJ("GMT+8", startTime);
            endTime = DateUtils.getFormatedDateStringFromLocalToBJ("GMT+8", endTime);
            // The thread reads the type field at construction, so it must be created after the
            // Monday check above.
            new GetAlarmStatsThread(startTime,endTime).start();
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches in the background and reports GET_ALARM_INFO_OK or GET_ALARM_INFO_FAILED to
     * mHandler. A null result means failure; the data and its type travel in the message.
     */
    class GetAlarmStatsThread extends Thread{

        private String startTime;
        private String endTime;
        private final int reqType;

        /**
         * The type is read here rather than in run, so a later radio change cannot alter what this
         * request reports.
         */
        public GetAlarmStatsThread(String startTime,String endTime) {
            this.endTime = endTime;
            this.startTime = startTime;
            this.reqType = AlarmStatisticsActivity.this.type;
        }

        @Override
        public void run() {
            Message msg = Message.obtain();
            // Uses the type captured when the thread was created.
            msg.arg1 = reqType;
            if(reqType==1){//当天：获取告警明细
                // Type 1 asks for alarm records over the time range.
                AlarmInfo[] info = glob.tbitPt.getAlarmStatByTime(startTime, endTime);
                msg.obj = info;
                // Only null counts as failure; an empty array is still reported as OK.
                if (info != null) {
                    msg.what = GET_ALARM_INFO_OK;
                } else {
                    msg.what = GET_ALARM_INFO_FAILED;
                }
            }else { //按天统计告警次数
                // Every other type asks for counts grouped by day.
                MileageStat[] stat = glob.tbitPt.getAlarmStatByDay(startTime, endTime);
                msg.obj = stat;
                if (stat != null) {
                    msg.what = GET_ALARM_INFO_OK;
                } else {
                    msg.what = GET_ALARM_INFO_FAILED;
                }
            }
            // mHandler was created on the main thread, so the reply is handled there.
            mHandler.sendMessage(msg);
        }
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GET_ALARM_INFO_OK:
                    // Drops a reply whose type no longer matches the selection, leaving the arrays
                    // and the list as they were. For example, a this-month count fetch that
                    // finishes after the user picked today is ignored.
                    if (msg.arg1 == type) {
                        if (type == 1) {
                            alarmInfo = (AlarmInfo[]) msg.obj;
                        } else {
                            alarmStat = (MileageStat[]) msg.obj;
                        }
                        showToast(getString(R.string.tj_load_data_success));
                        showListView();
                    }
                    break;
                case GET_ALARM_INFO_FAILED:
                    // A failure shows its toast whatever type it was fetched for.
                    showToast(getString(R.string.tj_load_data_failed));
                    break;
            }
            // Runs after every message, so even an ignored stale reply closes the dialog.
            cancleProgressDialog();
        }
    };


    /**
     * Reuses one Toast, so a new message replaces the text on screen instead of queueing behind
     * it.
     */
    private void showToast(String str) {
        if (mToast == null) {
            mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(str);
        }
        mToast.show();
    }

    /**
     * Dismisses only a dialog that is showing, so later replies leave a closed one alone.
     */
    private void cancleProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}

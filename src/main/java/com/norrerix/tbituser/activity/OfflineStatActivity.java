/*
 * Shows offline statistics for the current car over one of four periods: today, this week, this
 * month or the previous month. A radio selection sets a type code and a start and end timestamp,
 * then starts a GetOfflineStatsThread that queries glob.tbitPt. Type 1 yields an OffLine array of
 * detailed records, and the other types yield a List of Long values. Each thread carries an
 * increasing id, and the handler drops any result that is not from the newest query. For an
 * accepted result it stores the data, shows a toast, rebuilds the list adapter and closes the
 * progress dialog.
 */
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
import com.norrerix.tbituser.adapter.OfflineBaseAdapter;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.OffLine;

import java.util.List;

public class OfflineStatActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @Override
    protected void init(Bundle savedInstanceState) {
        // The progress dialog is created before initView, which shows it for the first query.
        setContentView(R.layout.activity_offline);
        mProgressDialog = new CustomProgressDialog(this, getString(R.string.data_loading), R.anim.frame_shunfeng);
        initData();
        initView();
    }

    /**
     * Rebuilds the adapter from the field that matches the current type. Type 1 uses the OffLine
     * array and shows both time columns under the start-time label. The other types use the Long
     * list, hide the second column and label the first offline_time for the week or offline_data
     * for either month.
     */
    private void showListView() {
        if (type == 1) {
            adapter = new OfflineBaseAdapter(offlineStats, glob.curCar.getCarNO(), type, this);
            tv_time2.setVisibility(View.VISIBLE);
            tv_time1.setText(R.string.offline_start_time);
        } else {
            adapter = new OfflineBaseAdapter(offlineStatArray, glob.curCar.getCarNO(), type, this);
            tv_time2.setVisibility(View.GONE);
            if (type == 4) {
                tv_time1.setText(R.string.offline_time);
            } else {
                tv_time1.setText(R.string.offline_data);
            }

        }
        lv_offline_info.setAdapter(adapter);

    }

    private void initData() {
        // The default range is the whole current day, formatted with datePattern and padded to
        // full timestamps.
        String nowDate = DateUtils.getNowDate(datePattern);
        startTime = nowDate + " 00:00:00";
        endTime = nowDate + " 23:59:59";

        // Type 1 matches the today button, so the first query from initView fetches detailed
        // records.
        type = 1;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_offline_back);

        rg = (RadioGroup) findViewById(R.id.btn_group);
        btn_today = (RadioButton) findViewById(R.id.btn_today);
        btn_week = (RadioButton) findViewById(R.id.btn_week);
        btn_curMonth = (RadioButton) findViewById(R.id.btn_curMonth);
        btn_preMonth = (RadioButton) findViewById(R.id.btn_preMonth);
        tv_desc = (TextView) findViewById(R.id.tv_offline_desc);
        lv_offline_info = (ListView) findViewById(R.id.lv_offline_display);
        // 根据按钮变化解析数据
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

        // 开始请求查询当前信息

        new GetOfflineStatsThread(startTime, endTime).start();
        // Shown right after the thread starts, and dismissed by the handler once that query's
        // message is accepted.
        mProgressDialog.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each button to a type code: today 1, week 4, this month 2, previous month 3. The
        // type and the label change at once, before any data arrives.
        switch (checkedId) {
            case R.id.btn_today:
                type = 1;
                isWeek = false;
                tv_desc.setText(R.string.tj_offline_today);

                break;
            case R.id.btn_week:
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
            default:
                break;
        }
        // Every check change starts a new query, and the handler then ignores results from earlier
        // ones.
        initDate(type, isWeek);
    }

    /**
     * Recomputes startTime and endTime for the given type and then starts a query with them.
     */
    private void initDate(int type, boolean isWeek) {
        if (1 == type) {
            String nowDate = DateUtils.getNowDate(datePattern);
            startTime = nowDate + " 00:00:00";
            endTime = nowDate + " 23:59:59";

        } else if (2 == type) {
            String time = DateUtils.getFirstDayOfMonth(datePattern);
            startTime = time + " 00:00:00";
            // Year and month are parsed from the fixed yyyy-MM-dd positions in startTime, so that
            // DateUtils can return the month's length.
            int year = Integer.valueOf(startTime.substring(0, 4));
            int month = Integer.valueOf(startTime.substring(5, 7));
            int day = DateUtils.getLastDayOfMonth(year, month);
            Log.i(TAG, "!!!initDate " + year + " " + month + " " + day);
            // The first eight characters keep "yyyy-MM-" and the last day is appended; a 30-day
            // month, for example, gives "yyyy-MM-30 23:59:59".
            endTime = time.substring(0, 8) + day + " 23:59:59";

        } else if (3 == type) {
            startTime = DateUtils.getPreViousMonthFirst(datePattern); // 指定日期格式获取上月的第一天
            startTime = startTime + " 00:00:00";
            endTime = DateUtils.getPreviousMonthEnd(datePattern); // 获取上个月的最后一天
            endTime = endTime + " 23:59:59";
        } else if (4 == type) {// 本周
            // The week's start comes from one of two DateUtils calls, chosen by getMondayPlus; the
            // end always comes from getCurrentWeekday with an end-of-day time.
            if (DateUtils.getMondayPlus() == 1) {
                // 本周一是上周的
                startTime = DateUtils.getPreviousWeekday();
                startTime = startTime + " 00:00:00";
                L.d(TAG, "--DateUtils.getMondayPlus() == 1 " + startTime);

            } else {
                startTime = DateUtils.getMondayOFWeek(datePattern);
                startTime = startTime + " 00:00:00";
                L.d(TAG, "-- " + startTime);
            }
            // 当前的周日
            endTime = DateUtils.getCurrentWeekday();
            endTime = endTime + " 23:59:59";
        }
        // 加载数据
        new GetOfflineStatsThread(startTime, endTime).start();
        mProgressDialog.show();
    }

    /**
     * Runs one query per instance. It is constructed on the UI thread and snapshots the activity's
     * type and the next queryId, so its result can be matched to the request that is still
     * current.
     */
    class GetOfflineStatsThread extends Thread {
        private String startTime;
        private String endTime;

        private final int type;
        private final int id;

        public GetOfflineStatsThread(String startTime, String endTime) {
            super();
            this.endTime = endTime;
            this.startTime = startTime;
            this.type = OfflineStatActivity.this.type;
            // Pre-increment gives the first query id 1 and the next id 2, so queryId always holds
            // the id of the newest thread.
            this.id = ++queryId;
        }

        @Override
        public void run() {
            Message msg = Message.obtain();
            // The id travels in arg1 so that the handler can compare it with queryId.
            msg.arg1 = id;
            // This uses the type captured when the thread was created.
            // Results travel in the message; the handler stores them for showListView.
            if (type == 1) {
                OffLine[] offlineStats = glob.tbitPt.getOfflineStat(startTime, endTime);
                msg.obj = offlineStats;
                // A null array means failure, and obj still carries that null to the handler.
                if (offlineStats == null) {
                    msg.what = Constant.OFFLINESTATACTIVITY_GET_OFFLINE_STAT_FAILED;
                } else {
                    msg.what = Constant.OFFLINESTATACTIVITY_GET_OFFLINE_STAT_OK;
                    L.d("" + offlineStats.length);
                    for (OffLine o : offlineStats) {
                        L.d(o.toString());
                    }
                }
                mHandler.sendMessage(msg);
            } else {
                List<Long> offlineStatArray = glob.tbitPt.getOfflineStatArray(startTime, endTime);
                msg.obj = offlineStatArray;
                // An empty list counts as a failure just as null does, but it is still stored and
                // shown.
                if (offlineStatArray == null || offlineStatArray.size() <= 0) {
                    msg.what = Constant.OFFLINESTATACTIVITY_GET_OFFLINE_STAT_FAILED;
                } else {
                    msg.what = Constant.OFFLINESTATACTIVITY_GET_OFFLINE_STAT_OK;
                }
                mHandler.sendMessage(msg);
            }

        }

    }

    private OffLine[] offlineStats;
    private List<Long> offlineStatArray;
    private String endTime;
    private String startTime;
    private int type;
    /**
     * Id of the most recently started query; only messages that carry this id are applied.
     */
    private int queryId;
    private OfflineBaseAdapter adapter;
    /**
     * Built with the no-argument Handler constructor, so it dispatches on the looper of the thread
     * that constructs the activity.
     */
    private Handler mHandler = new Handler() {

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            // Stale results are dropped. If today's query (id 1) finishes after the week button
            // has started id 2, its message is ignored and the progress dialog stays up until id 2
            // reports.
            if (msg.arg1 != queryId) {
                return;
            }
            // The result goes into the field for the activity's current type. For an accepted
            // message this equals the type its thread captured, because every type change starts a
            // newer query.
            if (type == 1) {
                offlineStats = (OffLine[]) msg.obj;
            } else {
                offlineStatArray = (List<Long>) msg.obj;
            }
            // Success and failure both refresh the list; they differ only in the toast shown.
            switch (msg.what) {
                case Constant.OFFLINESTATACTIVITY_GET_OFFLINE_STAT_OK:
                    showToast(getString(R.string.tj_load_data_success));
                    showListView();
                    break;
                case Constant.OFFLINESTATACTIVITY_GET_OFFLINE_STAT_FAILED:
                    showToast(getString(R.string.tj_load_data_failed));
                    showListView();
                    break;
                default:
                    break;
            }
            // Dismissed after any accepted message, including one whose what matches neither case.
            cancleProgressDialog();
        }
    };

    private static final String TAG = OfflineStatActivity.class.getSimpleName();

    /**
     * Reuses one Toast, so a new message replaces the current text instead of queueing another
     * toast.
     */
    private void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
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

    private TextView tv_time1;
    private TextView tv_time2;

    private TextView tv_desc;
    private ListView lv_offline_info;
    private CustomProgressDialog mProgressDialog;
    private LinearLayout ll_lv_item_desc;

    private RadioGroup rg;
    private RadioButton btn_today;
    private RadioButton btn_week;
    private RadioButton btn_curMonth;
    private RadioButton btn_preMonth;
    private ImageView iv_back;
    private Toast mToast;
    private boolean isWeek = false;
    /**
     * The format for every date string here; the substring offsets in initDate depend on it.
     */
    private static final String datePattern = "yyyy-MM-dd";

}

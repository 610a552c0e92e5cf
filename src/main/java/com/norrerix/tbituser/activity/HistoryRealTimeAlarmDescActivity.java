/*
 * Shows a list of alarm positions, either the real-time alarms in the glob.realTimeAlarms array or
 * the history alarms in glob.historyAlarmList, chosen by a boolean intent extra. Tapping an item
 * packs the car number, time, decoded alarm and status text, coordinates and icon into a bundle
 * and opens the detail screen. At the same time a background thread looks up the address and posts
 * it to mHandler, which writes it into the custom toast view. In real-time mode the array shown is
 * kept when the screen opens, and onDestroy trims the global array down to the entries after it.
 * Alarm and status codes are colon-separated strings: the first field is skipped and each later
 * field indexes a Constant table.
 */
package com.norrerix.tbituser.activity;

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
import com.norrerix.tbituser.UI.CustomeToast;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.adapter.AlarmDescBaseadapter;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.Position;

/**
 * Description :实时警情、历史警情
 */
public class HistoryRealTimeAlarmDescActivity extends BaseActivity {
    /**
     * Message codes HISTORYREALTIMEALARMDESCACTIVITY_UN_CHAIN_HISTORY_ALARM_OK and
     * HISTORYREALTIMEALARMDESCACTIVITY_UN_CHAIN_HISTORY_ALARM_FAILED come from
     * UnChainHistoryAlarmThread and HISTORYREALTIMEALARMDESCACTIVITY_GET_ADDRESS_DESC_OVER from
     * AddressThread.
     * They are handled here so that the toast and view updates run on the main thread.
     */
    private static final String TAG = HistoryRealTimeAlarmDescActivity.class.getSimpleName();
    private ImageView iv_back;
    private ListView lv_alarmList;
    private TextView tv_title;
    /**
     * Shown by the ListView whenever the adapter has no rows.
     */
    private TextView emptyView;
    private boolean isRealTimeAlarm;
    private AlarmDescBaseadapter adapter;
    /**
     * Arrays can't grow, so alarms that arrive later must come as a new, longer array in
     * glob.realTimeAlarms. This field holds the array the adapter shows, so item positions still
     * match it, and its length marks how many alarms were seen.
     */
    private Position[] readAlarmHistory;

    /**
     * Kept and reused, so a second message replaces the text of the first instead of queuing
     * another toast.
     */
    private Toast mToast;
    private CustomeToast myToast;
    private View toastView;
    private TextView tv_toastAddrDesc;
    private TextView tv_toastAlarmStats;
    private TextView tv_toastCarNo;
    private TextView tv_toastStats;
    private TextView tv_toastTime;


    /**
     * Created on the main thread, so it runs messages from the worker threads on the main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.HISTORYREALTIMEALARMDESCACTIVITY_UN_CHAIN_HISTORY_ALARM_OK:
                    showToast(getString(R.string.alarm_real_remove_success));
                    break;
                case Constant.HISTORYREALTIMEALARMDESCACTIVITY_UN_CHAIN_HISTORY_ALARM_FAILED:
                    showToast(getString(R.string.alarm_real_remove_fail));
                    break;
                case Constant.HISTORYREALTIMEALARMDESCACTIVITY_GET_ADDRESS_DESC_OVER:
                    Bundle addressData = msg.getData();
                    String addrs = addressData.getString("addressName");
                    // The address goes into the toast view built in initCustomeToast, not into the
                    // detail screen's bundle.
                    tv_toastAddrDesc.setText(addrs);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // true:实时警情; false:历史警情
        Bundle extras = intent.getExtras();
        // A missing extra means history mode.
        isRealTimeAlarm = extras.getBoolean("TBITrealTimeAlarm", false);
        setContentView(R.layout.activity_history_alarm_desc);
        initView();
        if (isRealTimeAlarm) {
            // In real-time mode the adapter and readAlarmHistory get the same array, so a list
            // position indexes both alike.
            adapter = new AlarmDescBaseadapter(this, glob.realTimeAlarms, glob, true);
            readAlarmHistory = glob.realTimeAlarms;
            tv_title.setText(getString(R.string.alarm_real_title));
            // Refreshes the history alarms through glob.tbitPt off the main thread. Nothing on
            // this screen waits for the result.
            new UpdateHistoryAlarms().start();
        } else {
            adapter = new AlarmDescBaseadapter(this, glob.historyAlarmList, glob, false);
        }
        lv_alarmList.setAdapter(adapter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRealTimeAlarm) {
            // keep only the alarms that arrived after this screen was opened
            int j;
            // For example, with 5 alarms seen on open and 8 in the global array now, len is 3 and
            // temp gets entries 5 to 7.
            int len = glob.realTimeAlarms.length - readAlarmHistory.length;
            Position[] temp = new Position[len];
            for (j = 0; j < len; j++) {
                temp[j] = glob.realTimeAlarms[readAlarmHistory.length + j];
            }
            glob.realTimeAlarms = temp;
        }
    }

    /**
     * Besides finding the views, this wires the back button, the item click that opens details,
     * and the toast view whose address field mHandler later fills.
     */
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
        /**
         * 点击item，获取地址描述，进入详情
         */
        lv_alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Position p;
                if (isRealTimeAlarm) {
                    // Uses the array kept on open, because glob.realTimeAlarms may since have been
                    // replaced by a longer one.
                    p = readAlarmHistory[position];
                } else {
                    p = glob.historyAlarmList.get(position);
                }
                Intent intent = new Intent(HistoryRealTimeAlarmDescActivity.this, AlarmDetailActivity.class);
                Bundle bundle = new Bundle();
                // The car number comes from glob.carMap, keyed by the position's car id.
                bundle.putString("carNo", glob.carMap.get(p.getCarId()).getCarNO());
                bundle.putString("gpsTime", p.getGpstime());
                // The alarm text, the status text and the icon are all decoded from the raw code
                // strings by the helper methods below.
                bundle.putString("alarmStats", displayALarmStats(p.getAcode()));
                bundle.putString("carStats", getCarStats(p.getScode()));
                bundle.putString("lo", p.getLo() + "");
                bundle.putString("la", p.getLa() + "");
                bundle.putString("lng", p.getLng() + "");
                bundle.putString("lat", p.getLat() + "");
                bundle.putInt("icon", getAlarmResImg(p.getAcode()));
                intent.putExtra("extras", bundle);
                Log.i(TAG, "--here" + p.getLa() + "--" + p.getLat() + "--" + p.getLng() + "--"
                        + p.getLo() + "--" + p.getScode() + "--" + p.getAcode());
                // The address lookup runs alongside the new screen. Its result reaches only the
                // toast view, and it is stored on the Position itself.
                new AddressThread(p).start();
                startActivity(intent);
            }
        });
        initCustomeToast();
    }

    /**
     * 初始化自定义吐司
     */
    private void initCustomeToast() {
        this.toastView = LayoutInflater.from(this).inflate(
                R.layout.toast, null, false);
        this.tv_toastAddrDesc = (TextView) toastView.findViewById(R.id.tv_toastAddrDesc);
        this.tv_toastAlarmStats = (TextView) toastView.findViewById(R.id.tv_toastAlarmStats);
        this.tv_toastCarNo = (TextView) toastView.findViewById(R.id.tv_toastCarNo);
        this.tv_toastStats = (TextView) toastView.findViewById(R.id.tv_toastStats);
        this.tv_toastTime = (TextView) toastView.findViewById(R.id.tv_toastTime);
        myToast = new CustomeToast(this, toastView);//注意这里的context是activity，而不是application。
        myToast.setOnClickListener();
        myToast.setOnTouchListener();
    }

    /**
     * 显示警报状态
     */
    private String displayALarmStats(String acode) {
        if (TextUtils.isEmpty(acode)) {
            return "";
        }
        // Field 0 is skipped. For example, "x:3:26,5,-1" gives ALARM_ARRAY[3], then a space, then
        // ALARM_ARRAY[26] and "[", then CITY_NAMES[5], ">", the unknown-area text and "]".
        String[] alarms = acode.split(":");
        int j = 0;
        int len = alarms.length;
        // No code after the first field gives an empty string.
        if (len < 2) return "";
        StringBuilder alarmBuilder = new StringBuilder("");
        for (int i = 1; i < len; i++) {
            String code = alarms[i];
            if (code.contains(",")) {
                String[] specialCode = code.split(",");
                // A comma-coded field whose first number is not 13–18 or 26 adds nothing. A field
                // that is not a number makes Integer.valueOf throw.
                switch (Integer.valueOf(specialCode[0])) {
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        alarmBuilder.append(Constant.ALARM_ARRAY[Integer.valueOf(specialCode[0])] + " ");
                        // For codes 13–18, each value after the comma follows the alarm name,
                        // separated by spaces.
                        for (j = 1; j < specialCode.length; j++) {
                            alarmBuilder.append(specialCode[j] + " ");
                        }
                        break;
                    case 26:
                        alarmBuilder.append(Constant.ALARM_ARRAY[Integer.valueOf(specialCode[0])] + "[");
                        for (j = 1; j < specialCode.length; j++) {
                            int cityCode = Integer.valueOf(specialCode[j]);
                            // A city code of -1, or one outside CITY_NAMES (caught below), shows
                            // as the unknown-area text.
                            if (cityCode == -1) {
                                alarmBuilder.append("未知区域");
                            } else {
                                try {
                                    alarmBuilder.append(Constant.CITY_NAMES[cityCode]);
                                } catch (Exception e) {
                                    alarmBuilder.append("未知区域");
                                }
                            }
                            if (j != (specialCode.length - 1)) {
                                alarmBuilder.append(">");
                            } else {
                                alarmBuilder.append("]");
                            }
                        }
                        break;
                }
            } else {
                alarmBuilder.append(Constant.ALARM_ARRAY[Integer.valueOf(code)] + " ");
            }
        }
        return alarmBuilder.toString();
    }

    private String getCarStats(String scode) {
        StringBuilder builder = new StringBuilder("");
        if (scode == null) return builder.toString();
        // For example, "x:1:4" gives CAR_STATUS[1] + "," + CAR_STATUS[4]. A bad or non-numeric
        // entry adds nothing, but its comma is still written.
        String[] strArray = scode.split(":");
        if (strArray.length < 2) return builder.toString();
        for (int i = 1; i < strArray.length; i++) {
            try {
                builder.append(Constant.CAR_STATUS[Integer.valueOf(strArray[i])]);
            } catch (Exception e) {
                e.printStackTrace();
                builder.append("");
            }
            if (i != (strArray.length - 1)) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * The icon follows only the first alarm after field 0. Its number before any comma indexes
     * ALARM_ICON, so "x:26,5" gives ALARM_ICON[26]. With no code, or fewer than two fields, the
     * result is -1.
     */
    private int getAlarmResImg(String acode) {
        int imgId = -1;
        if (!TextUtils.isEmpty(acode)) {
            String[] alarms = acode.split(":");
            if (alarms.length >= 2) {
                if (alarms[1].contains(",")) {
                    String[] alarmArea = alarms[1].split(",");
                    imgId = Constant.ALARM_ICON[Integer.valueOf(alarmArea[0])];
                } else {
                    imgId = Constant.ALARM_ICON[Integer.valueOf(alarms[1])];
                }
            }
        }
        return imgId;
    }


    /**
     * 显示吐司
     * @param msg
     */
    private void showToast(String msg) {
        if(mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        }else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    //加载历史警情
    class UpdateHistoryAlarms extends Thread {
        @Override
        public void run() {
            glob.tbitPt.getHistoryAlarmList();
        }
    }

    /**
     * 解除实时警情
     */
    class UnChainHistoryAlarmThread extends Thread {
        @Override
        public void run() {
            // Runs off the main thread. The result is posted to mHandler as
            // HISTORYREALTIMEALARMDESCACTIVITY_UN_CHAIN_HISTORY_ALARM_OK on success and
            // HISTORYREALTIMEALARMDESCACTIVITY_UN_CHAIN_HISTORY_ALARM_FAILED on failure.
            Message msg = Message.obtain();
            // This blocking call is why the work runs on a thread of its own and not on the main
            // thread.
            boolean isOk = glob.tbitPt.unChainAlarmByID();
            L.d("UnChainHistoryAlarmThread:" + isOk);
            if (isOk) {
                msg.what = Constant.HISTORYREALTIMEALARMDESCACTIVITY_UN_CHAIN_HISTORY_ALARM_OK;
            } else {
                msg.what = Constant.HISTORYREALTIMEALARMDESCACTIVITY_UN_CHAIN_HISTORY_ALARM_FAILED;
            }
            mHandler.sendMessage(msg);
        }
    }


    class AddressThread extends Thread {
        private Position pos;

        public AddressThread(Position p) {
            this.pos = p;
        }

        @Override
        public void run() {
            Message msg = Message.obtain();
            Bundle b = new Bundle();
            // The address is looked up from lo and la, not from lng and lat.
            String address = glob.tbitPt.getAddress(String.valueOf(pos.getLo()), String.valueOf(pos.getLa()));
            if (TextUtils.isEmpty(address)) {
                // On an empty result a fixed failure text is used, so the toast field is never
                // left blank.
                address = getString(R.string.latlonToAddressFail);
            }
            // Writes into the shared Position from the list, so later readers of that object see
            // the address.
            pos.setAddressDesc(address);
            msg.what = Constant.HISTORYREALTIMEALARMDESCACTIVITY_GET_ADDRESS_DESC_OVER;
            b.putString("addressName", address);
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }
}

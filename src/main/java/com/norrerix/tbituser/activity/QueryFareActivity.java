/*
 * Runs a fare query for the current car and shows its progress as a chat-style list. Send checks
 * both input fields are non-empty, then QueryRunnable asks the server to start a query and gets
 * back a start time string. If that string parses to a time, a status line is added and
 * MSGRunnable polls for feedback every ten seconds over a fifteen-minute window from that start,
 * merging new replies into mData, until eight minutes have passed or isRunning is cleared. Both
 * threads append to mData and message the handler, which copies mData into shown on the main
 * thread and refreshes the list.
 */
package com.norrerix.tbituser.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.DateUtils;
import com.norrerix.tbituser.Utils.ToastUtils;
import com.norrerix.tbituser.adapter.QueryFareAdapter;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Fare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务功能：查询计费
 */

public class QueryFareActivity extends BaseActivity {
    private static final String TAG = QueryFareActivity.class.getSimpleName();
    /**
     * Both codes fall into the handler's default branch, so each simply means copy mData and
     * refresh the list.
     */
    private final int GET_MSG =1;
    private final int SEND_MSG =2;
    private EditText etOperatorCode;
    private EditText etQueryCode;
    private Button btnSend;
    private TextView textTitle;
    private ImageView imageBack;
    private ListView lvQueryFare;
    private QueryFareAdapter mAdapter;
    /**
     * The chat lines, added by the polling threads. Each entry maps chat_type (0 for local status
     * lines, 1 for fetched feedback), chat_msg and chat_time.
     */
    private List<Map<String, Object>> mData;
    /**
     * What the list shows: mData as the main thread last copied it, as the polling threads add to
     * mData while the list may be laid out.
     */
    private final List<Map<String, Object>> shown = new ArrayList<>();
    /**
     * Snapshot of mData that refreshData scans for duplicates, used only on the polling thread.
     */
    private List<Map<String, Object>> tempData;
    private String mMachineNO;
    /**
     * mStartTime is the time string the server returned for the query; mEndTime is that time plus
     * fifteen minutes and closes the feedback window.
     */
    private String mStartTime;
    private String mEndTime;
    private Handler mHandler;
    /**
     * True from Send until polling ends. Back or destroy clears it so the poll loop ends at its
     * next check, and Send refuses a new query while it is set.
     */
    private volatile boolean isRunning;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_query_fare);
        initView();
        init();
    }

    private void init() {
        // Synchronized because the query and polling threads add entries while the main thread
        // copies the list.
        mData = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
        tempData = new ArrayList<>();
        mAdapter = new QueryFareAdapter(shown,this);
        lvQueryFare.setAdapter(mAdapter);
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    default:
                        // The adapter sees only shown, which is changed here on the main thread
                        // and nowhere else.
                        shown.clear();
                        shown.addAll(mData);
                        mAdapter.notifyDataSetChanged();
                        // Scrolls so the newest entry is at the top of the view.
                        lvQueryFare.smoothScrollToPositionFromTop(mData.size()-1,0);
                        break;
                }
            }
        };
    }

    private void initView() {
        etOperatorCode = (EditText) findViewById(R.id.et_operator_code);
        etQueryCode = (EditText) findViewById(R.id.et_query_code);
        btnSend = (Button) findViewById(R.id.btn_send);
        textTitle = (TextView) findViewById(R.id.tv_title_desc);
        imageBack = (ImageView) findViewById(R.id.iv_title_back);
        lvQueryFare = (ListView) findViewById(R.id.lv_query_fare);
        textTitle.setText(getString(R.string.query_fare_title));
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag ends the poll loop at its next check, which may come after its
                // current ten-second sleep.
                isRunning = false;
                finish();
            }
        });

        //发送话费查询指令
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isRunning becomes true here, before QueryRunnable requests the start time.
                if(isRunning){
                    ToastUtils.showToast(QueryFareActivity.this,"正在查询中，请稍后再查询。");
                }else if (validate()) {
                    isRunning = true;
                    new Thread(new QueryRunnable()).start();
                }
            }
        });

    }

    private boolean validate(){
        String operator_code = etOperatorCode.getText().toString().trim();
        String query_code = etQueryCode.getText().toString().trim();
        // Both fields are checked after trimming, so input of only spaces counts as empty.
        if(operator_code.isEmpty()||query_code.isEmpty()){
            ToastUtils.showToast(QueryFareActivity.this,getString(R.string.query_fare_invalid_tip));
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Also stops polling when the activity is destroyed by system back or by the system.
        isRunning = false;
        super.onDestroy();
    }


    private void refreshData(Fare[] fares){
        tempData.clear();
        // The copy lets the duplicate scan run over a plain list while mData may still grow.
        tempData.addAll(mData);
        for(int i=0;i<fares.length;i++){
            boolean isAdd = true;
            for(Map<String, Object> map:tempData){

                // A fare is skipped when a feedback entry of type 1 with the same time string
                // already exists; status lines have type 0, so one sharing that time does not
                // block it.
                if(map.get("chat_time").toString().equals(fares[i].getDateTime())&&map.get("chat_type").equals(1)){
                    isAdd=false;
                }
            }
            if(isAdd){
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("chat_type", 1);// 聊天类型
                map.put("chat_msg", fares[i].getCont());// 聊天消息内容
                map.put("chat_time", fares[i].getDateTime());// 聊天时间
                mData.add(map);
                Log.i(TAG, "refreshData: 加入mData" );
            }

        }
        // List changes reach the adapter only through this message, which copies them on the main thread.
        mHandler.sendEmptyMessage(GET_MSG);
    }

    class MSGRunnable implements Runnable{

        @Override
        public void run() {
            // The window end is the start plus 15*60*1000 = 900000 ms, converted back to a date
            // string for the feedback query.
            long timeMiles = DateUtils.getTimeMilesByDate(mStartTime);
            timeMiles+=15*60*1000;
            mEndTime = DateUtils.getDateByTimeMiles(timeMiles);
            while (isRunning){
                Fare[] fares = glob.tbitPt.getQueryFeedbakMsg(mMachineNO, mStartTime, mEndTime);
                if(fares!=null&&fares.length>0){
                    refreshData(fares);
                }
                Log.i(TAG, "run: "+(DateUtils.getTimeMilesByDate(mEndTime)-DateUtils.getTimeMilesByDate(mStartTime)));
                // Polling stops once the device's current time is more than 8*60*1000 = 480000 ms
                // past the server start time; the closing status line is stamped with the window
                // end.
                if((DateUtils.getTimeMilesByDate(DateUtils.getDate())-DateUtils.getTimeMilesByDate(mStartTime))>8*60*1000){
                    isRunning = false;
                    String msg = String.format("查询结束");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("chat_type", 0);
                    map.put("chat_msg", msg);
                    map.put("chat_time", mEndTime);
                    mData.add(map);
                    mHandler.sendEmptyMessage(SEND_MSG);
                    Log.i(TAG, "run: 轮询停止1");
                    break;
                }else {
                    // Waits ten seconds between polls; a cleared isRunning is noticed only after
                    // the sleep.
                    SystemClock.sleep(10000);
                }

            }
            Log.i(TAG, "run: 轮询停止11");

        }
    }

    class QueryRunnable implements Runnable{

        @Override
        public void run() {
            // The reply is either a start time or, when it cannot be parsed, text that is shown as
            // the status message.
            String result =  glob.tbitPt.queryFareByCarId(glob.curCar.getCarID());
            Map<String, Object> map;
            long timeMillis = DateUtils.getTimeMilesByDate(result);
            Log.i(TAG, "querun: "+timeMillis+" result"+result);

            // DateUtils returning 0 is taken as a failed start, so the text is shown and isRunning
            // is released for another try.
            if (timeMillis==0){
                //如果查询失败
                isRunning = false;
                map = new HashMap<String, Object>();
                String msg =  result;
                map.put("chat_type", 0);
                map.put("chat_msg", msg);
                map.put("chat_time", DateUtils.getDate());
                mData.add(map);
                mHandler.sendEmptyMessage(SEND_MSG);
            }else {
                mStartTime = result;
                // isRunning is checked again, so if the user left during the server call, polling
                // never starts.
                if(!mStartTime.isEmpty() && isRunning){
                    // The machine number is read before polling starts, and every poll uses this
                    // value.
                    mMachineNO = glob.curCar.getMachineNO();
                    String msg = String.format("正在向运营商查询话费信息，这将会消耗几分钟时间，请您耐心等候...");
                    map = new HashMap<String, Object>();
                    map.put("chat_type", 0);
                    map.put("chat_msg", msg);
                    map.put("chat_time", mStartTime);
                    mData.add(map);
                    mHandler.sendEmptyMessage(SEND_MSG);
                    new Thread(new MSGRunnable()).start();
                }
            }

        }
    }




}

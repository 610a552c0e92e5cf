/*
 * Lets the user pick a day plus a start and end time, checks them, and asks the protocol object
 * held by the application for the car's history over that span. The three text fields and the two
 * buttons all share one click listener class. It posts messages to a main-thread Handler, which
 * either opens the matching picker dialog or, on a query reply, dismisses the progress dialog and
 * then opens HistoryActivity or shows a no-history notice. Picker callbacks write formatted text
 * back into the fields, and checkTime parses that same text, so its parsers depend on the formats
 * that setDate and setTime produce.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.UI.CustomProgressDialog;
import com.zalterio.www.gpsuser18_n.Utils.DateUtils;
import com.zalterio.www.gpsuser18_n.Utils.NetUtils;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.Car;
import com.zalterio.www.gpsuser18_n.engine.TbitProtocol;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectDateActivity extends BaseActivity {
    /**
     * These fields hold only text: the date as "yyyy-MM-dd" and the times as "HH:mm:ss", which is
     * exactly what checkTime parses.
     */
    private EditText date    = null;
    private EditText startTime = null;
    private EditText endTime = null;
    private MyApplication glob;
    private Button query = null;
    private Button cancel = null;
    private CustomProgressDialog progressDialog=null;
    /**
     * Dialog ids are passed to showDialog and switched on in onCreateDialog, so each one must stay
     * distinct.
     */
    private final int DATE_DIALOG_D   = 0;
    private final int DATE_DIALOG_ST  = 1;
    private final int DATE_DIALOG_ET  = 2;
    /**
     * Handler message codes; MSG_QUERY carries the server's result in its Bundle under the key
     * "Result".
     */
    private final int MSG_DATE      = 0;
    private final int MSG_STARTTIME = 1;
    private final int MSG_ENDTIME   = 2;
    private final int MSG_QUERY     = 3;
    private Handler dateHandler = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date);
        glob       = (MyApplication) getApplicationContext();

        date       = (EditText)findViewById(R.id.date);
        startTime  = (EditText)findViewById(R.id.startTime);
        endTime    = (EditText)findViewById(R.id.endTime);
        query      = (Button)findViewById(R.id.query);
        query.setOnClickListener(new DateButtonOnClickListener());
        cancel     = (Button)findViewById(R.id.cancel);
        cancel.setOnClickListener(new DateButtonOnClickListener());

        date.setOnClickListener(new DateButtonOnClickListener());
        startTime.setOnClickListener(new DateButtonOnClickListener());
        endTime.setOnClickListener(new DateButtonOnClickListener());

        // The fields default to today, from 00:00:00 to 23:59:59, which covers the whole current
        // day.
        final Calendar c = Calendar.getInstance();
        setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        setTime(0, 0, 0);
        setTime(1, 23, 59);
        // The Handler is created in onCreate without a Looper argument, so it is bound to the main
        // thread and its UI work runs there even when the history callback posts to it.
        dateHandler = new Handler(){
            public void handleMessage(Message msg){
                Bundle tBundle = msg.getData();
                switch(msg.what){
                    case MSG_DATE:
                        showDialog(DATE_DIALOG_D);
                        break;
                    case MSG_STARTTIME:
                        showDialog(DATE_DIALOG_ST);
                        break;
                    case MSG_ENDTIME:
                        showDialog(DATE_DIALOG_ET);
                        break;
                    case MSG_QUERY:
                        // A result of 1 means history was found; any other value shows
                        // carMain_noHistory. The listener is cleared before switching to
                        // HistoryActivity, matching what cancel does.
                        int iResult = tBundle.getInt("Result");
                        progressDialog.dismiss();
                        if(iResult == 1){
                            glob.tbitPt.setHistoryListener(null);
                            startActivity(new Intent(SelectDateActivity.this,HistoryActivity.class));
                            finish();
                        }else{
                            Toast.makeText(SelectDateActivity.this, R.string.carMain_noHistory, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        };
    }
    /**
     * Picker months are zero-based; setDate adds one when formatting.
     */
    private DatePickerDialog.OnDateSetListener dateListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    setDate(year, monthOfYear, dayOfMonth);
                }
            };
    private TimePickerDialog.OnTimeSetListener startTimeListener =
            new TimePickerDialog.OnTimeSetListener(){
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Type 0 writes the start field with ":00" seconds and type 1 writes the end
                    // field with ":59", so an end minute covers that whole minute.
                    setTime(0,hourOfDay,minute);
                }
            };
    private TimePickerDialog.OnTimeSetListener endTimeListener =
            new TimePickerDialog.OnTimeSetListener(){
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    setTime(1,hourOfDay,minute);
                }
            };
    /**
     * All five views share this class, and it tells them apart by comparing the clicked view with
     * the stored fields.
     */
    class DateButtonOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Message msg = new Message();
            if(date.equals(v)){
                msg.what = MSG_DATE;
                dateHandler.sendMessage(msg);
            }
            else if(startTime.equals(v)){
                msg.what = MSG_STARTTIME;
                dateHandler.sendMessage(msg);
            }
            else if(endTime.equals(v)){
                msg.what = MSG_ENDTIME;
                dateHandler.sendMessage(msg);
            }
            else if(query.equals(v)){
                // With no network, no listener is registered and no query is attempted.
                if(!NetUtils.isConnected(SelectDateActivity.this)){
                    Toast.makeText(SelectDateActivity.this, getString(R.string.network_disable), Toast.LENGTH_SHORT).show();
                }else{
                    // The callback reuses the Message created for this click and hands the result
                    // to dateHandler instead of touching the UI itself.
                    glob.tbitPt.setHistoryListener(new TbitProtocol.HandleHistory() {
                        @Override
                        public void historyResult(int Result, Car car) {
                            msg.what = MSG_QUERY;
                            Bundle tBundle = new Bundle();
                            tBundle.putInt("Result", Result);
                            msg.setData(tBundle);
                            dateHandler.sendMessage(msg);
                        }
                    });
                    // checkTime may reject the input without sending anything; the listener then
                    // stays registered until the next query replaces it or cancel clears it.
                    checkTime();
                }

            }
            else if(cancel.equals(v)){
                // Unregisters the history listener before finishing, the same cleanup done after a
                // successful query.
                glob.tbitPt.setHistoryListener(null);
                finish();
            }
        }
    }
    private void setDate(int year,int month,int day){
        // Month and day are padded to two digits; for example, month index 8 becomes "09" and day
        // 7 becomes "07".
        String date1 = year + "-" +(month+1 < 10 ? "0"+(month+1) : (month+1)) + "-" + (day < 10 ? "0"+day : day);
        date.setText(date1);
    }
    private void setTime(int type,int hour,int min){
        if(type == 0){
            // For example, hour 7 and minute 5 give "07:05:00".
            startTime.setText(new StringBuilder().append((hour < 10)?("0"+hour) : hour).append(":").append((min < 10)?("0"+min) : min).append(":00"));
        }else if(type == 1){
            endTime.setText(new StringBuilder().append((hour < 10)?("0"+hour) : hour).append(":").append((min < 10)?("0"+min) : min).append(":59"));
        }
    }
    /**
     * Validates in two steps. First, the chosen day must not be after today, with both compared at
     * midnight through the date-only format. Second, the end time must be strictly after the start
     * time, with both placed on today's date so that only the time of day counts. Only when both
     * hold does it show the progress dialog and send the query. For example, start 10:00:00 with
     * end 10:00:59 passes, while an end of 09:59:59 shows selectDate_dateTip1.
     */
    private void checkTime(){
        SimpleDateFormat s   =  new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat s1  =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate   =  s.format(new Date());
        try {
            if(s.parse(date.getText().toString()).getTime() <= s.parse(currentDate).getTime()){
                String st = currentDate + " " + startTime.getText().toString();
                String et = currentDate + " " + endTime.getText().toString();
                if(s1.parse(et).getTime() > s1.parse(st).getTime()){
                        progressDialog = new CustomProgressDialog(SelectDateActivity.this, getString(R.string.loading_data_now), R.anim.frame_meituan);
                        progressDialog.setMessage(getResources().getString(R.string.selectDate_sendToServer));
                        progressDialog.show();
                        try {
                            // Both bounds combine the chosen date with the field time and are
                            // converted by DateUtils using the zone "Asia/Shanghai" before being
                            // passed to C_History.
                            String stt=DateUtils.getFormatedDateStringFromLocalToBJ("Asia/Shanghai", date.getText().toString() + " " + startTime.getText().toString());
                            String ett=DateUtils.getFormatedDateStringFromLocalToBJ("Asia/Shanghai", date.getText().toString() + " " + endTime.getText().toString());
                            glob.tbitPt.C_History(stt, ett);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }else{
                    Toast.makeText(SelectDateActivity.this, R.string.selectDate_dateTip1, Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(SelectDateActivity.this, R.string.selectDate_dateTip2, Toast.LENGTH_LONG).show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * The framework's showDialog mechanism caches each dialog by id after the first call, so later
     * openings reuse the same picker rather than rebuilding it from these starting values.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_D:
                final Calendar c1 = Calendar.getInstance();
                dialog = new DatePickerDialog(this, dateListener, c1.get(Calendar.YEAR),
                        c1.get(Calendar.MONTH),c1.get(Calendar.DAY_OF_MONTH));
                break;
            case DATE_DIALOG_ST:
                // Both pickers use 24-hour mode and start at 00:00 and 23:59, matching the
                // defaults set in onCreate.
                dialog = new TimePickerDialog(this, startTimeListener, 0, 0, true);
                break;
            case DATE_DIALOG_ET:
                dialog = new TimePickerDialog(this, endTimeListener, 23, 59, true);
                break;
        }
        return dialog;
    }
}

/*
 * Lets the user pick one day plus a start and end time, asks glob.tbitPt for the history track in
 * that range, and opens HistoryActivity when it arrives. Tapping a field posts a message to
 * dateHandler, which opens a date or time picker; the picker listeners write formatted text back
 * into the fields. On query, the activity first registers a history listener on glob.tbitPt, then
 * checkTime checks the fields and calls C_History. The listener's callback posts the result to
 * dateHandler, which closes the progress dialog and either opens the history screen or shows a
 * no-history toast.
 */
package com.norrerix.tbituser.activity;

import android.annotation.SuppressLint;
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
import com.norrerix.tbituser.UI.CustomProgressDialog;
import com.norrerix.tbituser.Utils.NetUtils;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Car;
import com.norrerix.tbituser.engine.TbitProtocol;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class SelectDateActivity extends BaseActivity {
	// Ids passed to showDialog and matched in onCreateDialog.
	private final int DATE_DIALOG_D = 0;
	private final int DATE_DIALOG_ST = 1;
	private final int DATE_DIALOG_ET = 2;

	// Message codes for dateHandler. They overlap numerically with the dialog ids but are a
	// separate set.
	private final int MSG_DATE = 0;
	private final int MSG_STARTTIME = 1;
	private final int MSG_ENDTIME = 2;
	private final int MSG_QUERY = 3;
	private EditText date = null;
	private EditText startTime = null;
	private EditText endTime = null;
	private Button query;
	private Button cancel;
	private Handler dateHandler;
	private CustomProgressDialog progressDialog = null;

	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			setDate(year, monthOfYear, dayOfMonth);
		}
	};
	private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Type 0 writes the start field and type 1 the end field; setTime ignores any other
			// type.
			setTime(0, hourOfDay, minute);
		}
	};
	private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			setTime(1, hourOfDay, minute);
		}
	};
	
	
	@Override
	protected void init(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.date);
		date = (EditText) findViewById(R.id.date);
		startTime = (EditText) findViewById(R.id.startTime);
		endTime = (EditText) findViewById(R.id.endTime);

		query = (Button) findViewById(R.id.query);
		query.setOnClickListener(new DateButtonOnClickListener());
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new DateButtonOnClickListener());
		date.setOnClickListener(new DateButtonOnClickListener());
		startTime.setOnClickListener(new DateButtonOnClickListener());
		endTime.setOnClickListener(new DateButtonOnClickListener());

		// Defaults are today's date with the range 00:00:00 to 23:59:59, so a plain query asks for
		// the whole day.
		Calendar c = Calendar.getInstance();
		setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		setTime(0, 0, 0);
		setTime(1, 23, 59);

		// Created in init on the main thread, so the history callback can post here from whatever
		// thread calls it.
		dateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle tBundle = msg.getData();
				switch (msg.what) {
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
						int iResult = tBundle.getInt("Result");
						// progressDialog is created only in checkTime just before C_History, so
						// MSG_QUERY is expected only after a query was actually sent.
						progressDialog.dismiss();
						// Only a result of 1 opens the history screen; every other value gives the
						// no-history toast.
						if (iResult == 1) {
							//清除历史轨迹监听
							glob.tbitPt.setHistoryListener(null);
							SelectDateActivity.this.startActivity(new Intent(SelectDateActivity.this, HistoryActivity.class));
							SelectDateActivity.this.finish();
						} else
							Toast.makeText(SelectDateActivity.this, R.string.carMain_noHistory, Toast.LENGTH_LONG).show();
						break;
				}
			}
		};
	}

	private void setDate(int year, int month, int day) {
		// The month from Calendar and DatePicker starts at zero, hence the +1; for example, month
		// 0 and day 5 give the tail "-01-05".
		String date1 = year + "-" + ((month + 1) < 10 ? ("0" + (month + 1)) : (month + 1)) + "-" + (day < 10 ? ("0" + day) : day);
		date.setText(date1);
	}

	private void setTime(int type, int hour, int min) {
		if (type == 0) {
			// Seconds are fixed at 00 for the start and 59 for the end, so the end time covers its
			// whole minute; hour 9 and minute 5 become "09:05:00".
			startTime.setText((hour < 10 ? ("0" + hour) : hour) + ":" + (min < 10 ? ("0" + min) : min) + ":" + "00");
		} else if (type == 1) {
			endTime.setText((hour < 10 ? ("0" + hour) : hour) + ":" + (min < 10 ? ("0" + min) : min) + ":" + "59");
		}
	}

	class DateButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Made final so the history callback below can reuse this same Message to carry the
			// query result.
			final Message msg = new Message();
			if (date.equals(v)) {
				msg.what = MSG_DATE;
				dateHandler.sendMessage(msg);
			} else if (startTime.equals(v)) {
				msg.what = MSG_STARTTIME;
				dateHandler.sendMessage(msg);
			} else if (endTime.equals(v)) {
				msg.what = MSG_ENDTIME;
				dateHandler.sendMessage(msg);
			} else if (query.equals(v)) {
				if (!NetUtils.isConnected(SelectDateActivity.this)) {
					Toast.makeText(SelectDateActivity.this, getString(R.string.network_disable), Toast.LENGTH_SHORT).show();
				} else {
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
					checkTime();
				}
			} else if (cancel.equals(v)) {
				glob.tbitPt.setHistoryListener(null);
				finish();
			}
		}
	}
	


	private void checkTime() {
		// Parsing with the day-only format compares dates at day level, which lets today itself
		// pass the check.
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = s.format(new Date());
		try {
			// The chosen date may be today or earlier, but not after today.
			if (s.parse(date.getText().toString()).getTime() <= s.parse(currentDate).getTime()) {
				// Both times are attached to today's date only to compare the time of day; the
				// chosen date is used for the actual request.
				String st = currentDate + " " + startTime.getText().toString();
				String et = currentDate + " " + endTime.getText().toString();
				// The end must be strictly later: 08:00:00 to 07:59:59 is rejected, and so are
				// equal times.
				if (s1.parse(et).getTime() > s1.parse(st).getTime()) {
					progressDialog = new CustomProgressDialog(this, getString(R.string.loading_data_now), R.anim.frame_meituan);
					progressDialog.setMessage(getResources().getString(R.string.selectDate_sendToServer));
					progressDialog.show();
					// Sends the range as two "yyyy-MM-dd HH:mm:ss" strings built from the chosen
					// date; the answer arrives later through the history listener.
					glob.tbitPt.C_History(date.getText().toString() + " " + startTime.getText().toString(), date.getText().toString() + " " + endTime.getText().toString());
				}
				else
					Toast.makeText(this, R.string.selectDate_dateTip1, Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(this, R.string.selectDate_dateTip2, Toast.LENGTH_LONG).show();
		} catch (ParseException e) {
			// Text that cannot be parsed is only logged, so no toast appears, no progress dialog
			// is shown and no request is sent.
			e.printStackTrace();
		}
	}

	// Dialogs opened with showDialog are created once per id and then reused, so each picker keeps
	// the values it had when it was first built rather than reading the field text.
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DATE_DIALOG_D:
				Calendar c1 = Calendar.getInstance();
				dialog = new DatePickerDialog(this, dateListener, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH));
				break;
			case DATE_DIALOG_ST:
				// The start picker opens at 00:00 and the end picker at 23:59, both in 24-hour
				// mode, matching the defaults set in init.
				dialog = new TimePickerDialog(this, startTimeListener, 0, 0, true);
				break;
			case DATE_DIALOG_ET:
				dialog = new TimePickerDialog(this, endTimeListener, 23, 59, true);
				break;
			default:
				break;
		}
		return dialog;
	}
}

/*
 * Collects one instruction in a dialog: a type and a times choice from two spinners, a parameter
 * name and a value. It hands the result to a PositiveClickListener. The caller sets the record ID,
 * preset values and which widgets are editable through the setters before showing it; after
 * recreation, onCreate replaces those with saved values. onCreateView inflates and binds the
 * layout, and onViewStateRestored copies the fields into the widgets. Spinner selections update
 * mType and mTime as they happen, while the two text fields are read back only when OK is pressed.
 */
package com.norrerix.tbituser.UI;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.ToastUtils;

public class OfflineInstructionDialog extends DialogFragment {
	private static final String TAG = OfflineInstructionDialog.class.getSimpleName();
	private static final String IS_K5 = "K5";
	private static final String STATE_RECORD_ID = "record_id";
	private static final String STATE_TYPE = "type";
	private static final String STATE_TIME = "time";
	private static final String STATE_KEY = "key";
	private static final String STATE_VALUE = "value";
	private static final String STATE_TYPE_ENABLE = "type_enable";
	private static final String STATE_TIMES_ENABLE = "times_enable";
	private static final String STATE_KEY_ENABLE = "key_enable";
	private static final String STATE_VALUE_ENABLE = "value_enable";
	@BindView(R.id.text_title)
	TextView textTitle;
	@BindView(R.id.text_type)
	TextView  textType;
	@BindView(R.id.spinner_type)
	Spinner spinnerType;
	@BindView(R.id.text_time)
	TextView textTime;
	@BindView(R.id.spinner_time)
	Spinner spinnerTime;
	@BindView(R.id.text_name)
	TextView textName;
	@BindView(R.id.et_paramName)
	EditText etParamName;
	@BindView(R.id.text_value)
	TextView textValue;
	@BindView(R.id.et_paramValue)
	EditText etParamValue;
	@BindView(R.id.btn_ok)
	Button btnOk;
	@BindView(R.id.btn_cancel)
	Button btnCancel;

	/**
	 * mType and mTime are spinner positions: they select items of the instruction_type and
	 * instruction_time arrays and are also the numbers passed to the listener.
	 */
	private int mRecordID;//ID
	private int mType;//类型
	private int mTime;//次数
	private String mKey;//键
	private String mValue;//值
	/**
	 * Editability flags reach the widgets only in onViewStateRestored; the times spinner flag
	 * starts false and only restored state changes it here.
	 */
	private boolean mSpinnerTypeEnable = true;
	private boolean mSpinnerTimesEnable = false;
	private boolean mKeyEnable = true;
	private boolean mValueEnable = true;

	public int getRecordID() {
		return mRecordID;
	}

	public void setRecordID(int recordID) {
		mRecordID = recordID;
	}

	/**
	 * These setters only fill fields, so values set after the views are restored do not show until
	 * the next restore.
	 */
	public void setType(int type) {
		mType = type;
	}

	public void setTime(int time) {
		mTime = time;
	}

	public void setValue(String value) {
		mValue = value;
	}

	public void setKey(String key) {
		mKey = key;
	}

	public void setTypeSpinnerEnable(boolean enable){
		Log.i(TAG, "setTypeSpinnerEnable: "+enable);
		mSpinnerTypeEnable = enable;
		Log.i(TAG, "setTypeSpinnerEnable: "+mSpinnerTypeEnable);
	}

	public void setKeyEnable(boolean enable){
		mKeyEnable = enable;
		Log.i(TAG, "setKeyEnable: "+mKeyEnable+" "+enable);
	}

	public void setValueEnable(boolean enable){
		mValueEnable = enable;
		Log.i(TAG, "setValueEnable: "+mValueEnable+" "+enable);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved values replace whatever the setters stored, and each getter falls back to the
		// current field when its key is absent.
		if(savedInstanceState != null){
			mRecordID = savedInstanceState.getInt(STATE_RECORD_ID, mRecordID);
			mType = savedInstanceState.getInt(STATE_TYPE, mType);
			mTime = savedInstanceState.getInt(STATE_TIME, mTime);
			mKey = savedInstanceState.getString(STATE_KEY, mKey);
			mValue = savedInstanceState.getString(STATE_VALUE, mValue);
			mSpinnerTypeEnable = savedInstanceState.getBoolean(STATE_TYPE_ENABLE, mSpinnerTypeEnable);
			mSpinnerTimesEnable = savedInstanceState.getBoolean(STATE_TIMES_ENABLE, mSpinnerTimesEnable);
			mKeyEnable = savedInstanceState.getBoolean(STATE_KEY_ENABLE, mKeyEnable);
			mValueEnable = savedInstanceState.getBoolean(STATE_VALUE_ENABLE, mValueEnable);
		}
	}

	/**
	 * Saves the fields, not the widgets, so mKey and mValue hold the preset values or those from
	 * the last OK press rather than text typed since; onViewStateRestored writes them back over
	 * the edit boxes.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_RECORD_ID, mRecordID);
		outState.putInt(STATE_TYPE, mType);
		outState.putInt(STATE_TIME, mTime);
		outState.putString(STATE_KEY, mKey);
		outState.putString(STATE_VALUE, mValue);
		outState.putBoolean(STATE_TYPE_ENABLE, mSpinnerTypeEnable);
		outState.putBoolean(STATE_TIMES_ENABLE, mSpinnerTimesEnable);
		outState.putBoolean(STATE_KEY_ENABLE, mKeyEnable);
		outState.putBoolean(STATE_VALUE_ENABLE, mValueEnable);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_offline_instruction, container, false);
		ButterKnife.bind(this, view);
		// requestFeature has to run before the dialog's content view is set, which is why the
		// title is removed here in onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		initView();
		return view;
	}

	private void initView() {
		//类型下拉框
		ArrayAdapter<CharSequence> adapterType = ArrayAdapter.createFromResource(getActivity(), R.array.instruction_type,
				android.R.layout.simple_spinner_item);
		adapterType.setDropDownViewResource(R.layout.my_drop_down_item);
		spinnerType.setAdapter(adapterType);
		//次数下拉框
		ArrayAdapter<CharSequence> adapterTime  = ArrayAdapter.createFromResource(getActivity(), R.array.instruction_time,
				android.R.layout.simple_spinner_item);
		adapterTime.setDropDownViewResource(R.layout.my_drop_down_item);
		spinnerTime.setAdapter(adapterTime);
		// Disabled here regardless of mSpinnerTimesEnable; onViewStateRestored applies the flag
		// afterwards.
		spinnerTime.setEnabled(false);

		//参数名为ddkj或kdayt时，参数值通过时间选择框输入
		if(mKey != null && (mKey.equalsIgnoreCase("ddkj") || mKey.equalsIgnoreCase("kdayt"))){
			// TYPE_NULL stops the soft keyboard from opening, so the value comes only from the
			// time picker.
			etParamValue.setInputType(InputType.TYPE_NULL);
			etParamValue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDateTimeDialog();
				}
			});
		}
		// Formats the picked time as zero-padded HH:mm, e.g. hour 9 and minute 5 give "09:05"
		// while 14 and 30 give "14:30".
		mTimeListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				StringBuilder strTime = new StringBuilder();
				if(hourOfDay < 10){
					strTime.append("0");
				}
				strTime.append(hourOfDay).append(":");
				if(minute < 10){
					strTime.append("0");
				}
				strTime.append(minute);
				etParamValue.setText(strTime.toString());
			}
		};

	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setAttributes(lp);
		window.setBackgroundDrawableResource(android.R.color.white);
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		// setSelection makes the spinner report the position through onItemSelected once it lays
		// out, so the type callback can override the value field's enabled state set below (type 0
		// disables it).
		spinnerType.setSelection(mType);
		spinnerType.setEnabled(mSpinnerTypeEnable);
		spinnerTime.setSelection(mTime);
		spinnerTime.setEnabled(mSpinnerTimesEnable);
		etParamName.setText(mKey);
		etParamName.setEnabled(mKeyEnable);
		etParamValue.setText(mValue);
		etParamValue.setEnabled(mValueEnable);
		Log.i(TAG, "onViewStateRestored: " +
				mSpinnerTypeEnable+" "+mSpinnerTimesEnable+" "+mKeyEnable+" "+mValueEnable);
		super.onViewStateRestored(savedInstanceState);
	}

	private PositiveClickListener mListener;

	@OnClick({R.id.btn_ok, R.id.btn_cancel})
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_ok:
				checkValue();
				break;
			case R.id.btn_cancel:
				//退出
				dismiss();
				break;
		}
	}

	/**
	 * Trims and stores both fields so the listener gets trimmed text. An empty name is always
	 * rejected; an empty value only when mType is 1, so type 0 with a name and no value passes. On
	 * failure a toast shows and the dialog stays open; on success the listener, if set, is called
	 * and the dialog dismissed.
	 */
	private void checkValue() {
		mKey = etParamName.getText().toString().trim();
		mValue = etParamValue.getText().toString().trim();
		if(TextUtils.isEmpty(mKey)){
			ToastUtils.showToast(getActivity(), getString(R.string.instruction_empty_paramName));
		}else if(mType == 1 && TextUtils.isEmpty(mValue)){//类型为1时，值不可空
			ToastUtils.showToast(getActivity(), getString(R.string.instruction_empty_paramValue));
		}else{
			//退出
			if(mListener != null){
				mListener.onPositiveClick(mRecordID, mType, mTime, mKey, mValue);
			}
			dismiss();
		}
	}

	private TimePickerDialog.OnTimeSetListener mTimeListener ;
	@OnItemSelected({R.id.spinner_type, R.id.spinner_time})
	public void onItemSelected(Spinner spinner, int position) {
		Log.i(TAG, "onItemSelected: "+position+" ");
		switch (spinner.getId()){
			case R.id.spinner_type:
				Log.i(TAG, "onItemSelected: type"+position);
				// Position 0 disables the value box and any other position enables it, overriding
				// what setValueEnable set.
				mType = position;
				if(mType == 0){
					etParamValue.setEnabled(false);
				}else{
					etParamValue.setEnabled(true);
				}
				break;
			case R.id.spinner_time:
				Log.i(TAG, "onItemSelected: time"+position);
				mTime = position;
				break;
		}
	}

	public interface PositiveClickListener{
		void onPositiveClick(int recordID, int type, int time, String key, String value);
	}

	public void setPositiveClickListener(PositiveClickListener listener){
		mListener = listener;
	}

	/**
	 * show Time Dialog
	 */
	private void showDateTimeDialog() {
		// Opens the picker at 00:00 in 24-hour mode; the chosen time arrives in mTimeListener.
		Dialog dialog = new TimePickerDialog(getActivity(), R.style.Base_V7_Theme_AppCompat_Light_Dialog, mTimeListener, 0, 0, true);
		dialog.show();
	}
}

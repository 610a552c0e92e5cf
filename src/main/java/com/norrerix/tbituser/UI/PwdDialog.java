/*
 * Runs a three-step six-digit password change: old password, new password, then the new one again,
 * all typed into one edit box whose length is mirrored by six dot views. A TextWatcher calls
 * checkNum once the text reaches six characters, and mCurStep picks which check applies. Every
 * check clears the input, and only a confirmed new password reaches the PwdListener before the
 * dialog closes. setOldPwd must be called before step one finishes, since that step compares
 * against mOldPwd.
 */
package com.norrerix.tbituser.UI;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.ToastUtils;

import java.util.ArrayList;

public class PwdDialog extends DialogFragment{
	private static final int STEP_ONE = 1;
	private static final int STEP_TWO = 2;
	private static final int STEP_THREE = 3;
	private static final String TAG = PwdDialog.class.getSimpleName();
	@BindView(R.id.edit_pwd)
	EditText editPwd;
	@BindView(R.id.text_tip)
	TextView textTip;
	@BindView(R.id.text_pwd_one)
	TextView textPwdOne;
	@BindView(R.id.text_pwd_two)
	TextView textPwdTwo;
	@BindView(R.id.text_pwd_three)
	TextView textPwdThree;
	@BindView(R.id.text_pwd_four)
	TextView textPwdFour;
	@BindView(R.id.text_pwd_five)
	TextView textPwdFive;
	@BindView(R.id.text_pwd_six)
	TextView textPwdSix;
	/**
	 * Set to STEP_ONE in init and only moves forward: to STEP_TWO after the old password matches,
	 * to STEP_THREE after an accepted new password; a mismatch in step three keeps the step, so
	 * only the confirmation is retyped.
	 */
	private int mCurStep;

	private ArrayList<Integer> mPwds;
	private ArrayList<TextView> mNumbers;
	private PwdListener mListener;

	//旧密码
	private String mOldPwd;
	//新密码
	private String mNewPwd;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_pwd_update,null);
		ButterKnife.bind(this, view);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		init();
		return view;
	}

	private void init() {
		mCurStep = STEP_ONE;
		mPwds = new ArrayList<>(6);
		mNumbers = new ArrayList<>(6);
		mNumbers.add(textPwdOne);
		mNumbers.add(textPwdTwo);
		mNumbers.add(textPwdThree);
		mNumbers.add(textPwdFour);
		mNumbers.add(textPwdFive);
		mNumbers.add(textPwdSix);
		editPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.i(TAG, "beforeTextChanged: "+s.length());
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i(TAG, "onTextChanged: "+s.length()+" "+start+" "+before+" "+count);
				// start is the index of the changed character, so one inserted character at index
				// 2 fills the third dot, and a one-character deletion (count 0) clears the dot at
				// that index.
				if(count == 1){
					mNumbers.get(start).setText("•");
				}else if(count == 0){
					mNumbers.get(start).setText("");
				}
				// The checks run inside this callback, so their resetView calls setText("") while
				// it is still running; that nested change reports count 0 and clears dot 0 before
				// the loop clears the rest.
				if(s.length() == 6){
					checkNum(s);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "afterTextChanged: "+s.length());
			}
		});
	}

	private void checkNum(CharSequence s) {
		switch (mCurStep){
			case STEP_ONE:
				verifyPwd(s);
				break;
			case STEP_TWO:
				getNewPwd(s);
				break;
			case STEP_THREE:
				setupNewPwd(s);
				break;
		}
	}

	//设置新密码
	private void setupNewPwd(CharSequence s) {
		if(!s.toString().equals(mNewPwd)){
			ToastUtils.showToast(getActivity(), "与新密码不匹配，请确认后再输入！");
			resetView();
		}else{
			Log.i(TAG, "setupNewPwd: set new password");
			//设置新密码
			if(mListener != null){
				mListener.onNewPasswordSet(mNewPwd);
			}
			//隐藏输入法
			InputMethodManager manager=(InputMethodManager)editPwd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard that onResume opened, then dismisses even if the host's
			// state has already been saved.
			manager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
			dismissAllowingStateLoss();
		}
	}

	//获取并验证新密码
	private void getNewPwd(CharSequence s) {
		// A new password equal to "123456" is rejected and the user stays in step two.
		if(s.toString().equals("123456")){
			ToastUtils.showToast(getActivity(), "密码过于简单，请重新设置！");
			resetView();
		}else{
			mNewPwd = s.toString();
			mCurStep = STEP_THREE;
			resetView();
			textTip.setText("请再次确认新密码");
		}
	}

	//验证旧密码
	private void verifyPwd(CharSequence s) {
		//验证旧密码
		if(s.toString().equals(mOldPwd)){
			//密码正确，进入STEP_TWO，输入新密码
			mCurStep = STEP_TWO;
			resetView();
			textTip.setText("请输入新密码");
		}else{
			resetView();
			ToastUtils.showToast(getActivity(), "密码与旧密码不匹配！");
		}
	}

	private void resetView() {
		editPwd.setText("");
		for(TextView tx : mNumbers){
			tx.setText("");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//延迟打开输入法
		Handler handler = new Handler();
		// Toggles the soft keyboard 500 ms after resume; the same toggle call in setupNewPwd later
		// closes it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager manager=(InputMethodManager)editPwd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);

	}

	public interface PwdListener{
		void onNewPasswordSet(String pwd);
	}

	public void setPwdListener(PwdListener listener){
		mListener = listener;
	}

	public void setOldPwd(String pwd){
		mOldPwd = pwd;
		Log.i(TAG, "setOldPwd: "+(mOldPwd != null));
	}

}

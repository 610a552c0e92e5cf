/*
 * Collects the old password on the second activation layout and passes it to the host activity
 * through OldPwdListener. Next trims the input, stores it in mOldPwd, and calls oldPwdNext only
 * when it is exactly 6 characters long. Otherwise it shows a toast and returns. Back calls
 * oldPwdBack. The host must implement OldPwdListener, because onAttach casts the activity to it.
 */
package com.norrerix.tbituser.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norrerix.tbituser.R;

public class FragmentActiveOldPwd extends Fragment {
	private static final String TAG = FragmentActiveOldPwd.class.getSimpleName();
	private EditText oldPwd;
	private Button back, next;
	/**
	 * Holds the trimmed text from the latest next press, even when that text failed the length
	 * check.
	 */
	private String mOldPwd;
	private OldPwdListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("asd", "FragmentActiveOldPwd onCreateView");
		View view = inflater.inflate(R.layout.fragment_active_two, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		oldPwd = (EditText) view.findViewById(R.id.et_oldPwd);
		back = (Button) view.findViewById(R.id.btn_back);
		next = (Button) view.findViewById(R.id.btn_next);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.oldPwdBack();
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOldPwd = oldPwd.getText().toString().trim();
				
				// Example: "abc123" passes with 6 characters, while "1234567" is rejected. Only
				// length is checked, not the kind of characters.
				if (mOldPwd.length() != 6) {
					Toast.makeText(
							getActivity(),
							FragmentActiveOldPwd.this.getString(R.string.active_stepnewpwd_enter_pwd),
							Toast.LENGTH_LONG).show();
					return;
				}
				
				mListener.oldPwdNext(mOldPwd);
			}
		});
	}
	
	public interface OldPwdListener {
		public void oldPwdNext(String oldPwd);		
		public void oldPwdBack();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement OldPwdListener.
		mListener = (OldPwdListener) activity;
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("asd", "FragmentActiveOldPwd onDestroy");
    }
}

/*
 * Collects a new password on the third activation layout and hands it to the host activity through
 * NewPwdListener. Next accepts input only when the trimmed text is exactly 6 characters, otherwise
 * it shows a toast and stays on the page. Back calls newPwdBack. The host must implement
 * NewPwdListener, because onAttach casts the activity to it.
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

public class FragmentActiveNewPwd extends Fragment {
	private static final String TAG = FragmentActiveNewPwd.class.getSimpleName();
	private EditText newPwd;
	private Button back, next;
	private NewPwdListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("asd", "FragmentActiveNewPwd onCreateView");
		View view = inflater.inflate(R.layout.fragment_active_three, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		newPwd = (EditText) view.findViewById(R.id.et_newPwd);
		back = (Button) view.findViewById(R.id.btn_back);
		next = (Button) view.findViewById(R.id.btn_next);

		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.newPwdBack();
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: " 123456 " trims to 6 characters and passes, while "12345" shows the
				// toast. Only length is checked, so letters are accepted too.
				if (newPwd.getText().toString().trim().length() != 6) {
					Toast.makeText(
							getActivity(),
							FragmentActiveNewPwd.this.getString(R.string.active_stepnewpwd_enter_pwd),
							Toast.LENGTH_LONG).show();
					return;
				}

				// The text is read and trimmed a second time, so the value passed on matches what
				// was checked.
				mListener.newPwdNext(newPwd.getText().toString().trim());
			}
		});
	}

	public interface NewPwdListener {
		public void newPwdNext(String newPwd);	
		public void newPwdBack();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement NewPwdListener. Both
		// buttons rely on this being set.
		mListener = (NewPwdListener) activity;
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("asd", "FragmentActiveNewPwd onDestroy");
    }
}

/*
 * First activation step: reads a phone number and passes it to the host activity through
 * PhoneListener.phoneNext. The trimmed input must be exactly 11 characters, otherwise a toast is
 * shown and nothing is sent. There is no back button. The host must implement PhoneListener,
 * because onAttach casts the activity to it.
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

public class FragmentActivePhone extends Fragment {
	private static final String TAG = FragmentActivePhone.class.getSimpleName();
	private Button next;
	private EditText phone;
	private String phoneNum;
	private PhoneListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("asd", "FragmentActivePhone onCreateView");
		View view = inflater.inflate(R.layout.fragment_active_one, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		next = (Button) view.findViewById(R.id.btn_next);
		phone = (EditText) view.findViewById(R.id.et_phone);
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 phoneNum = phone.getText().toString().trim();
			     
				 // Only length is checked. For example, "138 0000 0000" trims to 13 characters
				 // because the inner spaces remain, so it is rejected.
				 if (phoneNum.length() != 11) {
					 Toast.makeText(
								getActivity(),
								FragmentActivePhone.this.getString(R.string.active_stepphone_full_num),
								Toast.LENGTH_LONG).show();
					 return;
				 }
				 
				 mListener.phoneNext(phoneNum);
			}
		});
	}
	
	public interface PhoneListener {
		public void phoneNext(String num);		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement PhoneListener. The next
		// button uses mListener without a null check.
		mListener = (PhoneListener) activity;
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("asd", "FragmentActivePhone onDestroy");
    }
}

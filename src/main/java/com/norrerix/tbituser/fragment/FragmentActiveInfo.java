/*
 * Shows a message in tv_msg and forwards back and next presses to the host activity. The host must
 * implement InfoListener, because onAttach(Activity) casts the activity to it and neither button
 * checks mListener for null. The message comes from the one-argument constructor when the view is
 * built, or from setShowMsg afterwards. The next button shows a toast before calling infoNext.
 */
package com.norrerix.tbituser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norrerix.tbituser.R;

/**
 * The lint suppression allows the constructor taking a message. The no-argument constructor leaves
 * mMsg null, so the text view starts empty.
 */
@SuppressLint("ValidFragment")
public class FragmentActiveInfo extends Fragment {
	private static final String TAG = FragmentActiveInfo.class.getSimpleName();
	private Button back, next;
	private TextView tvmsg;
	private String mMsg;
	private InfoListener mListener;

	public FragmentActiveInfo() {
	}

	public FragmentActiveInfo(String msg) {
		mMsg = msg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("asd", "FragmentActiveInfo onCreateView");
		// Inflating with a null parent means the layout's root layout params are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.fragment_active_four, null);
		initViews(view);
		return view;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("asd", "FragmentActiveInfo onCreate");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("asd", "FragmentActiveInfo onAttach");
    }

	private void initViews(View view) {
		tvmsg = (TextView) view.findViewById(R.id.tv_msg);
		back = (Button) view.findViewById(R.id.btn_back);
		next = (Button) view.findViewById(R.id.btn_next);

		// mMsg is applied only here, at view creation, so changing it later needs setShowMsg.
		tvmsg.setText(mMsg);

		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.infoBack();
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(
						getActivity(),
						FragmentActiveInfo.this.getString(R.string.active_stepinfo_try_to_send_msg),
						Toast.LENGTH_LONG).show();
				
				mListener.infoNext();
			}
		});
	}

	/**
	 * Before onCreateView has run, tvmsg is null. The resulting exception is caught and printed,
	 * so the call changes nothing.
	 */
	public void setShowMsg(String msg) {
		try {
			tvmsg.setText(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface InfoListener {
		public void infoNext();		
		public void infoBack();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only this overload assigns mListener. The Context overload above just logs.
		mListener = (InfoListener) activity;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("asd", "FragmentActiveInfo onDestroy");
	}
}

/*
 * Shows the wizard's final page and passes a press of its finish button to the host activity
 * through finishListener, which onAttach takes from the activity before onCreateView runs.
 */
package com.norrerix.tbituser.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrerix.tbituser.R;

/**
 * The last step of the activation wizard: the SMS went out; "finish" closes the wizard.
 */
public class FragmentActiveFinish extends Fragment {
	private finishListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_active_five, null);
		Button finish = (Button) view.findViewById(R.id.btn_finish);
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.finalStepFinish();
			}
		});
		return view;
	}

	public interface finishListener {
		public void finalStepFinish();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// finishListener, so attaching fails at once rather than at the click.
		mListener = (finishListener) activity;
	}
}

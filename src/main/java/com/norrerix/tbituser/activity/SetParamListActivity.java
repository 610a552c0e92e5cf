/*
 * Lists several device settings. Tapping a row opens a SettingParamDialog set up with a title, a
 * help text and the key of the parameter to edit, while other rows go back or open the full
 * SetParamsActivity. onClick maps each row id to an index into params and passes params[index] to
 * the dialog as its key, so the ids, the indexes and the order of params must stay in step. Titles
 * come from string resources; two rows take their help text from Constant.parsHelp instead.
 */
package com.norrerix.tbituser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.SettingItemView;
import com.norrerix.tbituser.UI.SettingParamDialog;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Constant;

public class SetParamListActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = SetParamListActivity.class
			.getSimpleName();
	private SettingItemView sv_pof;
	private SettingItemView sv_sleep;
	private SettingItemView sv_trace;
	private SettingItemView sv_vib;
	private SettingItemView sv_vibcall;
	private SettingItemView sv_vibgps;
	private SettingItemView sv_vibs;
	private SettingItemView sv_vibl;
	private SettingItemView sv_more;
	private TextView tv_title;
	private ImageView tv_back;
	/**
	 * Index positions are fixed by onClick: 0 VIB, 1 VIBCALL, 2 TRACE, 3 VIBGPS, 4 SLEEP, 5 POF, 6
	 * VIBS, 7 VIBL. Reordering the array changes which key each row edits.
	 */
	private String[] params = { "VIB", "VIBCALL", "TRACE", "VIBGPS", "SLEEP",
			"POF", "VIBS", "VIBL" };
	private int[] booleanValue = { 1 ,0};
	private int index ;
	/**
	 * Must run after setContentView in init, because every findViewById here depends on that
	 * layout.
	 */
	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title_desc);
		tv_back = (ImageView) findViewById(R.id.iv_title_back);
		sv_pof = (SettingItemView) findViewById(R.id.sv_pof);
		sv_sleep = (SettingItemView) findViewById(R.id.sv_sleep);
		sv_trace = (SettingItemView) findViewById(R.id.sv_trace);
		sv_vib = (SettingItemView) findViewById(R.id.sv_vib);
		sv_vibcall = (SettingItemView) findViewById(R.id.sv_vibcall);
		sv_vibgps = (SettingItemView) findViewById(R.id.sv_vibgps);
		sv_vibs = (SettingItemView) findViewById(R.id.sv_vibs);
		sv_vibl = (SettingItemView) findViewById(R.id.sv_vibl);
		sv_more = (SettingItemView) findViewById(R.id.sv_more);
		tv_back.setOnClickListener(this);
		sv_pof.setOnClickListener(this);
		sv_sleep.setOnClickListener(this);
		sv_trace.setOnClickListener(this);
		sv_vib.setOnClickListener(this);
		sv_vibcall.setOnClickListener(this);
		sv_vibgps.setOnClickListener(this);
		sv_vibs.setOnClickListener(this);
		sv_vibl.setOnClickListener(this);
		sv_more.setOnClickListener(this);
		tv_title.setText(getString(R.string.set_paramList_title));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set_param_list);
		this.initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// A new dialog is built on every click, even for the back and more rows, which never show
		// it.
		SettingParamDialog dialog = new SettingParamDialog();
		switch (v.getId()) {
			case R.id.iv_title_back:
				finish();
				break;
			case R.id.sv_sleep:
				index = 4;
				dialog.setTitle(getString(R.string.set_paramList_sleep));
				dialog.setDesc(getString(R.string.set_paramList_sleep_desc));
				// For example, the sleep row sets index 4, so the dialog edits params[4], which is
				// "SLEEP".
				dialog.setParam_key(params[index]);
				// Shown with a null tag through the platform fragment manager, so it cannot later
				// be found by tag.
				dialog.show(getFragmentManager(), null);
				break;
			case R.id.sv_pof:
				index = 5;
				dialog.setTitle(getString(R.string.set_paramList_pof));
				dialog.setDesc(getString(R.string.set_paramList_pof_desc));
				dialog.setParam_key(params[index]);
				dialog.show(getFragmentManager(), null);
				break;
			case R.id.sv_vibs:
				index = 6;
				dialog.setTitle(getString(R.string.set_paramList_vibs));
				dialog.setDesc(getString(R.string.set_paramList_vibs_desc));
				dialog.setParam_key(params[index]);
				dialog.show(getFragmentManager(), null);
				break;
			case R.id.sv_vib:
				index = 0;
				dialog.setTitle(getString(R.string.set_paramList_vib));
				dialog.setDesc(getString(R.string.set_paramList_vib_desc));
				dialog.setParam_key(params[index]);
				dialog.show(getFragmentManager(), null);
				break;
			case R.id.sv_vibcall:
				index = 1;
				dialog.setTitle(getString(R.string.set_paramList_vibcall));
				dialog.setDesc(getString(R.string.set_paramList_vibcall_desc));
				dialog.setParam_key(params[index]);
				dialog.show(getFragmentManager(), null);
				break;
			case R.id.sv_trace:
				index = 2;
				dialog.setTitle(getString(R.string.set_paramList_trace));
				// This index points into the separate Constant.parsHelp table and is unrelated to
				// the params index 2 used for the key.
				dialog.setDesc(Constant.parsHelp[5]);
				dialog.setParam_key(params[index]);
				dialog.show(getFragmentManager(), null);
				break;
			case R.id.sv_vibgps:
				index = 3;
				dialog.setTitle(getString(R.string.set_paramList_vibgps));
				// Same as for trace: parsHelp[10] is chosen on its own, apart from params index 3.
				dialog.setDesc(Constant.parsHelp[10]);
				dialog.setParam_key(params[index]);
				dialog.show(getFragmentManager(), null);
				break;
			case R.id.sv_vibl:
				index = 7;
				break;
			case R.id.sv_more:
				// Opens the full parameter screen, which covers settings not listed here, instead
				// of a dialog.
				startActivity(new Intent(this,SetParamsActivity.class));
				break;
		}
	}
}

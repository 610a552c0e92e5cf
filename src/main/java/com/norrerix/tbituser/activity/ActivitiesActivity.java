/*
 * Shows the server's list of activity notices and tracks which ones the user has opened. Each
 * resume reloads the read ids from shared preferences, starts getTbitMsgThread and shows a loading
 * dialog. The thread posts its outcome to mHandler, which dismisses the dialog and refreshes the
 * list on the main thread. Tapping an item reports the read on a background thread, appends the
 * item's id to the stored read list and opens Web_Activity. isThreadRun keeps a worker that starts
 * after onDestroy from doing anything.
 */
package com.norrerix.tbituser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.CustomProgressDialog;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.Utils.NetUtils;
import com.norrerix.tbituser.Utils.ToastUtils;
import com.norrerix.tbituser.Utils.UtilsSharedPreferwnces;
import com.norrerix.tbituser.adapter.ActivitiesAdapter;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.TbitActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesActivity extends BaseActivity {
	private static final String TAG = ActivitiesActivity.class.getSimpleName();
	private ImageView iv_back;
	private ListView lv_activities;
	private TextView tv_title;
	private TextView tv_noContent;
	private List<TbitActivity> mActivities = new ArrayList<TbitActivity>();
	private ActivitiesAdapter mAdapter;
	/**
	 * Set in init and cleared in onDestroy. Each worker checks it once, when it starts running.
	 */
	private boolean isThreadRun;
	/**
	 * Ids of notices already opened, parsed from the stored comma string. The adapter holds this
	 * same list.
	 */
	private List<Integer> mReadSysIds = new ArrayList<Integer>();
	private CustomProgressDialog progressDialog;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			cancelLoadingDialog();
			// Every result dismisses the loading dialog. ACTIVITIESACTIVITY_GET_TBITMSG_OK refreshes
			// the list, ACTIVITIESACTIVITY_GET_TBITMSG_FAILED (empty server result) leaves the old
			// list and shows no toast, and anything else reports no network.
			switch (msg.what) {
				case Constant.ACTIVITIESACTIVITY_GET_TBITMSG_OK:
					// The cast relies on getTbitMsgThread putting a non-empty TbitActivity array
					// in obj for this message code.
					TbitActivity[] array = (TbitActivity[]) msg.obj;
					mActivities.clear();
					for (int i = 0; i < array.length; i++) {
						mActivities.add(array[i]);
					}
					// The shared glob.mActivities list is refilled with the same items.
					glob.mActivities.clear();
					glob.mActivities.addAll(mActivities);
					initData();
					break;
				case Constant.ACTIVITIESACTIVITY_GET_TBITMSG_FAILED:
					break;
				default:
					ToastUtils.showToast(ActivitiesActivity.this, getString(R.string.network_disable));
					break;
			}
		}
	};

	private void initData() {
		// The adapter is created once around mActivities and mReadSysIds. Later changes are made
		// to those lists in place, so notifyDataSetChanged is enough to refresh the view.
		if (mAdapter == null) {
			mAdapter = new ActivitiesAdapter(ActivitiesActivity.this, mActivities, mReadSysIds);
			lv_activities.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 是否第一次安装（是否没读过系统通知）
	 */
	private void isFirstInstalled() {
		// Only when no read ids are stored does this mark every loaded notice as read, saving them
		// in the same leading-comma form; for example, ids 5 and 7 are saved as ,5,7.
		if (mReadSysIds.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < mActivities.size(); i++) {
				L.i(TAG, "--isFirstInstalled 更新列表" + mActivities.get(i).getSystemNoticeId());
				builder.append("," + mActivities.get(i).getSystemNoticeId());
				mReadSysIds.add(mActivities.get(i).getSystemNoticeId());
			}
			L.i(TAG, "--isFirstInstalled " + builder.toString());
			UtilsSharedPreferwnces.saveString2file(ActivitiesActivity.this, Constant.SP_EDIT_KEY_OF_READ_SYSID, builder.toString());
		}
	}

	private void initViews() {
		iv_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title = (TextView) findViewById(R.id.tv_title_desc);
		tv_noContent = (TextView) findViewById(R.id.tv_noContent);
		lv_activities = (ListView) findViewById(R.id.lv_activities);
		// tv_noContent is shown whenever the list has no items.
		lv_activities.setEmptyView(tv_noContent);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv_activities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 向服务器发送更新已读数的请求
				new Thread(new updateReadCount(mActivities.get(position).getSystemNoticeId())).start();
				StringBuilder builder = new StringBuilder();
				// Builds on the stored string rather than on mReadSysIds; for example, a stored
				// ,12 and a clicked id 34 give ,12,34. mReadSysIds itself is refreshed on the next
				// doResume.
				builder.append(UtilsSharedPreferwnces.readStringInfo(ActivitiesActivity.this, Constant.SP_EDIT_KEY_OF_READ_SYSID));
				if (!mReadSysIds.contains(mActivities.get(position).getSystemNoticeId())) { // 有新活动
					L.i(TAG, "--onItemClick 更新列表" + mActivities.get(position).getSystemNoticeId());
					UtilsSharedPreferwnces.saveString2file(ActivitiesActivity.this, Constant.SP_EDIT_KEY_OF_READ_SYSID, builder.append("," + mActivities.get(position).getSystemNoticeId()).toString());
				}
				Intent intent = new Intent(ActivitiesActivity.this, Web_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putString(Web_Activity.INTENT_WEB_TITLE, mActivities.get(position).getTitle());
				bundle.putString(Web_Activity.INTENT_WEB_URL, mActivities.get(position).getLinkURL());
				// The image URL is the server host placed in front of the item's relative image
				// path.
				bundle.putString("imageUrl", glob.tbitPt.getHost() + mActivities.get(position).getImgURL());
				bundle.putBoolean("share", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		tv_title.setText(getString(R.string.activities_title));
	}

	@Override
	protected void onResume() {
		super.onResume();
		doResume();
	}

	@Override
	protected void doAfterInit() {
		doResume();
	}

	private void doResume() {
		mReadSysIds.clear();
		String ids = UtilsSharedPreferwnces.readStringInfo(ActivitiesActivity.this, Constant.SP_EDIT_KEY_OF_READ_SYSID, "");
		L.i(TAG, "--onResume ids" + ids);
		// The stored string starts with a comma, so split yields an empty first element and the
		// loop starts at 1; for example, ,12,34 gives 12 and 34.
		if (ids != null && !ids.isEmpty()) {
			String[] idArray = ids.split(",");
			L.i(TAG, "--onResume idArray lenth=" + idArray.length);
			for (int i = 1; i < idArray.length; i++) {
				mReadSysIds.add(Integer.parseInt(idArray[i]));
			}
		}
		// The fetch runs off the main thread. The dialog shown next is dismissed by mHandler
		// whatever the outcome.
		new Thread(new getTbitMsgThread()).start();
		showLoadingDialog();
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_activities);
		isThreadRun = true;
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		isThreadRun = false;
		super.onDestroy();
	}

	class getTbitMsgThread implements Runnable {

		@Override
		public void run() {
			if (isThreadRun) {
				if (NetUtils.isConnected(ActivitiesActivity.this)) {
					TbitActivity[] array = glob.tbitPt.getTbitActivities();
					if (array != null && array.length > 0) {
						mHandler.obtainMessage(Constant.ACTIVITIESACTIVITY_GET_TBITMSG_OK, array).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(Constant.ACTIVITIESACTIVITY_GET_TBITMSG_FAILED);
					}
				} else {
					// Sends 0 as the no-network signal, which reaches the default branch of
					// handleMessage.
					mHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	class updateReadCount implements Runnable {
		int systemNoticeId = 0;

		public updateReadCount(int systemNoticeId) {
			super();
			this.systemNoticeId = systemNoticeId;
		}

		@Override
		public void run() {
			if (isThreadRun) {
				// The result is only logged. The list is not updated from it.
				boolean flag = glob.tbitPt.updateReadCount(systemNoticeId);
				L.i(TAG, "--点击 " + flag + " " + systemNoticeId);
			}
		}
	}

	private void showLoadingDialog() {
		// The dialog is created once and reused by each later doResume.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this, this.getString(R.string.data_loading), R.anim.frame_meituan);
		}
		progressDialog.show();
	}

	private void cancelLoadingDialog() {
		// Dismisses the dialog only if it was created and is showing, so a result that arrives
		// while no dialog is visible does nothing here.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}

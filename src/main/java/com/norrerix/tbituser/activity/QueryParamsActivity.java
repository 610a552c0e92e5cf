/*
 * Shows a list of device parameters and, when a row is tapped, queries that parameter's current
 * value without blocking the screen, then reports the reply in a toast. init fills the list
 * through ParamsListAdapter, which is built from the shared glob object. A tap passes the row
 * position to checkParamThread. That thread looks up Constant.pars at the position, calls
 * glob.tbitPt.checkParam, and posts the returned text back through handler. showResult then shows
 * the text, or the fixed success string when the reply is null.
 */
package com.norrerix.tbituser.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.adapter.ParamsListAdapter;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Constant;

public class QueryParamsActivity extends BaseActivity{
	private ImageView iv_back;
	private ListView lv_params;
	private ParamsListAdapter adapter;
	
	/**
	 * Created on the main thread, so the toast in showResult runs there even though the query runs
	 * on a worker thread. Code QUERYPARAMSACTIVITY_MENU_REMOTE_CHECK_PARAMS must match what
	 * checkParamThread sends.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle b ;
			switch(msg.what){
			case Constant.QUERYPARAMSACTIVITY_MENU_REMOTE_CHECK_PARAMS :
				b = msg.getData();
				String desc = b.getString("desc");
				showResult(desc,R.string.teamQueParam_CXCSSucc);
				break;
			}
		}
	};
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_params_query);
		initView();
		// The list positions shown by this adapter are used later as indexes into Constant.pars,
		// so both must keep the same order and length.
		adapter = new ParamsListAdapter(this,glob);
		lv_params.setAdapter(adapter);
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_params_back);
		lv_params = (ListView) findViewById(R.id.lv_params_display);
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		lv_params.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The raw row position becomes the array index in checkParamThread; a row with no
				// matching Constant.pars entry would fail on the worker thread.
				sendQueryParamsCommand(position);
			}
		});
	}
	
	/**
	 * 弹出提示框
	 * @param desc
	 * @param succ
	 */
	private void showResult(String desc, int succ) {
		// A null reply counts as success and shows the resource string; any non-null text is shown
		// exactly as returned.
		if (desc == null) 
			Toast.makeText(this, succ, Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 发送查询参数指令
	 * @param position
	 */
	private void sendQueryParamsCommand(int position) {
		// Each tap starts its own thread, and taps are not queued, so several queries can run at
		// once and their toasts appear in reply order.
		new checkParamThread(position).start();;
	}
	
	private boolean getCarState() {
		return glob.carMap.get(glob.curCar.getCarID()).isOnline();
	}
	
	private Toast mToast;
	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
	
	class checkParamThread extends Thread{
		private int id = 0;
		public checkParamThread(int id){
			this.id = id;
		}
		public void run(){
			// checkParam runs here on the worker thread; its result reaches the screen only
			// through handler, under the Bundle key "desc" that handleMessage reads.
			String desc = glob.tbitPt.checkParam(Constant.pars[id]);
			Message msg = new Message();
			msg.what = Constant.QUERYPARAMSACTIVITY_MENU_REMOTE_CHECK_PARAMS;
			Bundle b = new Bundle();
			b.putString("desc", desc);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
}

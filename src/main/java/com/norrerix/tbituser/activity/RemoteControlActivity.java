/*
 * Menu screen for remote commands to the current car. Some rows open other screens (parameter
 * setting, parameter query, offline instructions), and four rows send a command straight away.
 * Each command row starts its own worker thread. That thread calls one glob.tbitPt method with
 * glob.carId, stores the returned text under "desc", and posts it to handler with a code that
 * names the command. handler passes the text to showResult, which shows it, or shows the success
 * string tied to that code when the text is null.
 */
package com.norrerix.tbituser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Constant;

public class RemoteControlActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back;
	private LinearLayout ll_setparams;
	private LinearLayout ll_queryParams;
	private LinearLayout ll_ky_remote;
	private LinearLayout ll_dy_remote;
	private LinearLayout ll_resetDevice;
	private LinearLayout ll_posLoc;
	private LinearLayout ll_offline_instructions;

	/**
	 * Each REMOTECONTROLACTIVITY_MENU_* code sent here belongs to one worker thread below:
	 * GET_CAR_LOCATION_NOW location, REMOTE_KY_SEND KaiyouThread, REMOTE_DY_SEND DuanyouThread,
	 * REMOTE_RESTART_TERMINAL restart. The code only chooses which success string is shown when
	 * the reply is null.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle b ;
			String desc ;
			switch(msg.what){
				case Constant.REMOTECONTROLACTIVITY_MENU_GET_CAR_LOCATION_NOW :
					b = msg.getData();
					desc = b.getString("desc");
					showResult(desc,R.string.teamOption_DWSucc);
					break;
				case Constant.REMOTECONTROLACTIVITY_MENU_REMOTE_KY_SEND :
					b = msg.getData();
					desc = b.getString("desc");
					showResult(desc,R.string.teamOption_KYSucc);
					break;
				case Constant.REMOTECONTROLACTIVITY_MENU_REMOTE_DY_SEND :
					b = msg.getData();
					desc = b.getString("desc");
					showResult(desc,R.string.teamOption_DYSucc);
					break;
				case Constant.REMOTECONTROLACTIVITY_MENU_REMOTE_RESTART_TERMINAL :
					b = msg.getData();
					desc = b.getString("desc");
					showResult(desc,R.string.teamOption_CQSucc);
					break;
			}
		}
	};


	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remote_control);
		initView();
	}

	private void initView(){
		iv_back= (ImageView) findViewById(R.id.iv_remote_back);
		ll_setparams = (LinearLayout) findViewById(R.id.ll_setParams);
		ll_queryParams = (LinearLayout) findViewById(R.id.ll_queryParams);
		ll_ky_remote = (LinearLayout) findViewById(R.id.ll_ky_remote);
		ll_dy_remote = (LinearLayout) findViewById(R.id.ll_dy_remote);
		ll_resetDevice = (LinearLayout) findViewById(R.id.ll_resetDevice);
		ll_posLoc = (LinearLayout) findViewById(R.id.ll_posLoc);
		ll_offline_instructions = (LinearLayout) findViewById(R.id.ll_offline_instructions);
		// Every clickable view shares this activity's onClick, which dispatches on view id. A new
		// row needs a listener here and a matching case there.
		iv_back.setOnClickListener(this);
		ll_setparams.setOnClickListener(this);
		ll_queryParams.setOnClickListener(this);
		ll_ky_remote.setOnClickListener(this);
		ll_dy_remote.setOnClickListener(this);
		ll_resetDevice.setOnClickListener(this);
		ll_posLoc.setOnClickListener(this);
		ll_offline_instructions.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// A click from an id with no case below does nothing.
		switch (v.getId()){
			case R.id.iv_remote_back :
				 finish();
				break;
			case R.id.ll_setParams :
				startActivity(new Intent(this,SetParamListActivity.class));
				break;
			case R.id.ll_queryParams :
				startActivity(new Intent(this,QueryParamsActivity.class));
				break;
			// The two command rows and the location and reset rows send their command at once;
			// there is no confirmation step before the worker thread starts.
			case R.id.ll_ky_remote :
				startKY_KY();
				break;
			case R.id.ll_dy_remote :
				startDY_DY();
				break;
			case R.id.ll_posLoc :
				startLocPos();
				break;
			case R.id.ll_resetDevice :
				startResetDevice();
				break;
			case R.id.ll_offline_instructions :
				startActivity(new Intent(this, OfflineInstructionsActivity.class));
				break;
		}
	}

	/**
	 * Every tap creates a new thread, so repeated taps send the command again each time, and the
	 * replies are toasted in the order they arrive.
	 */
	private void startLocPos() {
		new LocationThread().start();
	}

	private void startResetDevice() {
		new RestartThread().start();
	}


	private void startDY_DY() {
		new DuanyouThread().start();
	}

	private void startKY_KY() {
		new KaiyouThread().start();
	}

	/**
     * 弹出提示框
     * @param desc
     * @param succ
     */
    private void showResult(String desc, int succ) {
            // A null reply is treated as success: the caller's resource id is shown instead of the
            // reply text.
            if (desc == null) 
                    Toast.makeText(this, succ, Toast.LENGTH_SHORT).show();
            else
                    Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
    }
    
    private boolean getCarState() {
            return glob.carMap.get(glob.curCar.getCarID()).isOnline();
    }
    
    private Toast mToast;
    /**
     * 显示可重用的Toast
     * @param msg
     */  
    private void showToast(String msg) {
            if (mToast == null) {
                            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            } else {
                            mToast.setText(msg);
            }
            mToast.show();
    }


	/**
	 * Reads glob.carId when run() executes, so the command targets whatever car id is set at that
	 * moment. The teamCarRestart call stays off the main thread, and its reply comes back only
	 * through handler.
	 */
	class RestartThread extends Thread{
		public void run(){
			String desc = glob.tbitPt.teamCarRestart(glob.carId);
			Message msg = new Message();
			msg.what = Constant.REMOTECONTROLACTIVITY_MENU_REMOTE_RESTART_TERMINAL;
			Bundle b = new Bundle();
			b.putString("desc", desc);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Same path as RestartThread, but it calls teamDuanyou and tags the reply REMOTE_DY_SEND, so a
	 * null reply shows the DY success string.
	 */
	class DuanyouThread extends Thread{
		public void run(){
			String desc = glob.tbitPt.teamDuanyou(glob.carId);
			Message msg = new Message();
			msg.what = Constant.REMOTECONTROLACTIVITY_MENU_REMOTE_DY_SEND;
			Bundle b = new Bundle();
			b.putString("desc", desc);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}


	/**
	 * Same path again with teamKaiyou; the REMOTE_KY_SEND code makes a null reply show the KY
	 * success string.
	 */
	class KaiyouThread extends Thread{
		public void run(){
			String desc = glob.tbitPt.teamKaiyou(glob.carId);
			Message msg = new Message();
			msg.what = Constant.REMOTECONTROLACTIVITY_MENU_REMOTE_KY_SEND;
			Bundle b = new Bundle();
			b.putString("desc", desc);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Asks for the car's current location with teamCarLocation. The GET_CAR_LOCATION_NOW code
	 * makes a null reply show the location success string, so the reply text is only a status and
	 * not a position on a map.
	 */
	class LocationThread extends Thread{
		public void run(){
			String desc = glob.tbitPt.teamCarLocation(glob.carId);
			Message msg = new Message();
			msg.what = Constant.REMOTECONTROLACTIVITY_MENU_GET_CAR_LOCATION_NOW;
			Bundle b = new Bundle();
			b.putString("desc", desc);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}


}

/*
 * Menu of remote actions for the current car. Two rows open SetParamsActivity or
 * QueryParamsActivity, and four rows send a command to the device. Each command row first checks
 * that the car is online. It then starts a dedicated thread that calls one glob.tbitPt method with
 * glob.carId and posts the boolean outcome in a Bundle under "result" to handler. The handler maps
 * each message code to a pair of success and failure strings and shows a toast. For an offline
 * car, no command is sent and a toast says the device is offline.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;

public class RemoteControlActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication glob;
    private ImageView iv_back;
    private LinearLayout ll_setparams;
    private LinearLayout ll_queryParams;
    private LinearLayout ll_ky_remote;
    private LinearLayout ll_dy_remote;
    private LinearLayout ll_resetDevice;
    private LinearLayout ll_posLoc;
    private Toast mToast;
    /**
     * Message codes posted by the command threads and matched in handler; each pairs with its own
     * success and failure strings.
     */
    public static final int MENU_REMOTE_RESTART_TERMINAL = 707;
    public static final int MENU_REMOTE_KY_SEND = 705;
    public static final int MENU_REMOTE_DY_SEND = 706;
    public static final int MENU_REMOTE_CHECK_PARAMS = 708;
    public static final int MENU_GET_CAR_LOCATION_NOW = 702;

    /**
     * Created with the activity, so toasts are shown on that thread; codes not listed fall to
     * default and are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MENU_REMOTE_RESTART_TERMINAL:
                    // result is declared in this case and reused by the later cases, which share
                    // the switch block's scope.
                    boolean result = msg.getData().getBoolean("result");
                    showResult(result, R.string.teamOption_CQSucc, R.string.teamOption_CQFail);
                    break;
                case MENU_REMOTE_KY_SEND:
                    result = msg.getData().getBoolean("result");
                    showResult(result, R.string.teamOption_KYSucc, R.string.teamOption_KYFail);
                    break;
                case MENU_REMOTE_DY_SEND:
                    result = msg.getData().getBoolean("result");
                    showResult(result, R.string.teamOption_DYSucc, R.string.teamOption_DYFail);
                    break;
                case MENU_GET_CAR_LOCATION_NOW:
                    result = msg.getData().getBoolean("result");
                    showResult(result, R.string.teamOption_DWSucc, R.string.teamOption_DWFail);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        glob = (MyApplication) this.getApplicationContext();
        setContentView(R.layout.activity_remote_control);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_remote_back);
        ll_setparams = (LinearLayout) findViewById(R.id.ll_setParams);
        ll_queryParams = (LinearLayout) findViewById(R.id.ll_queryParams);
        ll_ky_remote = (LinearLayout) findViewById(R.id.ll_ky_remote);
        ll_dy_remote = (LinearLayout) findViewById(R.id.ll_dy_remote);
        ll_resetDevice = (LinearLayout) findViewById(R.id.ll_resetDevice);
        ll_posLoc = (LinearLayout) findViewById(R.id.ll_posLoc);

        // One listener, this activity, serves the back image and all six rows; onClick tells them
        // apart by view id.
        iv_back.setOnClickListener(this);
        ll_setparams.setOnClickListener(this);
        ll_queryParams.setOnClickListener(this);
        ll_ky_remote.setOnClickListener(this);
        ll_dy_remote.setOnClickListener(this);
        ll_resetDevice.setOnClickListener(this);
        ll_posLoc.setOnClickListener(this);

    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_remote_back:
                finish();
                break;
            case R.id.ll_setParams:
                startActivity(new Intent(RemoteControlActivity.this, SetParamsActivity.class));
                break;
            case R.id.ll_queryParams:
                startActivity(new Intent(RemoteControlActivity.this, QueryParamsActivity.class));
                break;
            case R.id.ll_ky_remote:
                startKY_KY();
                break;
            case R.id.ll_dy_remote:
                startDY_DY();
                break;
            case R.id.ll_posLoc:
                startLocPos();
                break;
            case R.id.ll_resetDevice:
                startResetDevice();
                break;
        }
    }

    /**
     * All four command starters follow the same pattern: check the online state on the UI thread,
     * then send on a new worker thread.
     */
    private void startLocPos() {
        if (getCarState()) {
            new LocationThread().start();
        } else {
            showToast(getString(R.string.device_offline_comm_faied));
        }
    }

    private void startResetDevice() {
        if (getCarState()) {
            new RestartThread().start();
        } else {
            showToast(getString(R.string.device_offline_comm_faied));
        }
    }

    private void startDY_DY() {
        if (getCarState()) {
            new DuanyouThread().start();
        } else {
            showToast(getString(R.string.device_offline_comm_faied));
        }
    }

    private void startKY_KY() {
        if (getCarState()) {
            new KaiyouThread().start();
        } else {
            showToast(getString(R.string.device_offline_comm_faied));
        }
    }

    /**
     * succ and fail are string resource ids passed to makeText, not literal text; a new Toast is
     * made for every result.
     */
    private void showResult(boolean result, int succ, int fail) {
        if (result) {
            Toast.makeText(RemoteControlActivity.this, succ, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(RemoteControlActivity.this, fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The online check reads the carMap entry for glob.curCar's id, while the command threads send
     * glob.carId; the check requires carMap to hold that entry.
     */
    private boolean getCarState() {
        return glob.carMap.get(glob.curCar.getCarID()).isOnline();
    }

    /**
     * Reuses one Toast for the offline notice, updating its text instead of stacking new ones.
     */
    private void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(RemoteControlActivity.this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * Sends the restart command through teamCarRestart and reports under
     * MENU_REMOTE_RESTART_TERMINAL.
     */
    class RestartThread extends Thread {
        @Override
        public void run() {
            // The boolean outcome is the only data carried back; handler picks the success or
            // failure string from it.
            boolean result = glob.tbitPt.teamCarRestart(glob.carId);
            Message msg = new Message();
            msg.what = MENU_REMOTE_RESTART_TERMINAL;
            Bundle b = new Bundle();
            b.putBoolean("result", result);
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    /**
     * Sends teamDuanyou and reports under MENU_REMOTE_DY_SEND.
     */
    class DuanyouThread extends Thread {
        @Override
        public void run() {
            boolean result = glob.tbitPt.teamDuanyou(glob.carId);
            Message msg = new Message();
            msg.what = MENU_REMOTE_DY_SEND;
            Bundle b = new Bundle();
            b.putBoolean("result", result);
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    /**
     * Sends teamKaiyou and reports under MENU_REMOTE_KY_SEND.
     */
    class KaiyouThread extends Thread {
        @Override
        public void run() {
            boolean result = glob.tbitPt.teamKaiyou(glob.carId);
            Message msg = new Message();
            msg.what = MENU_REMOTE_KY_SEND;
            Bundle b = new Bundle();
            b.putBoolean("result", result);
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    /**
     * Sends teamCarLocation and reports under MENU_GET_CAR_LOCATION_NOW; only the success flag
     * comes back, not a position.
     */
    class LocationThread extends Thread {
        @Override
        public void run() {
            boolean result = glob.tbitPt.teamCarLocation(glob.carId);
            Message msg = new Message();
            msg.what = MENU_GET_CAR_LOCATION_NOW;
            Bundle b = new Bundle();
            b.putBoolean("result", result);
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }
}

/*
 * Settings screen that shows on/off switches and a location refresh interval, and saves each
 * choice through SharedPreferencesUtils. The local toggles read the stored boolean, pass it to the
 * switch widget and then store its negation, so each switch is always given the opposite of what
 * is saved. The offline-message toggle works differently: it goes to glob.tbitPt on a worker
 * thread, and the result comes back as a Message to mHandler on the main thread. mHandler then
 * updates the switch and the stored value and dismisses the progress dialog. On creation the
 * current push state is fetched the same way, with the dialog shown until the reply arrives.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.UI.CustomProgressDialog;
import com.zalterio.www.gpsuser18_n.UI.SettingItemView;
import com.zalterio.www.gpsuser18_n.UI.singledialog.SingleChoicePopWindow;
import com.zalterio.www.gpsuser18_n.Utils.SharedPreferencesUtils;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.Constant;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes passed from the worker threads to mHandler; the SET codes carry the requested
     * Boolean in obj, and the GET codes carry nothing.
     */
    public static final int SET_AUTOPUSH_SATATUS_OK = 1201;
    public static final int SET_AUTOPUSH_SATATUS_FAILED = 1202;
    public static final int GET_AUTOPUSH_SATATUS_ON = 1203;
    public static final int GET_AUTOPUSH_SATATUS_OFF = 1204;

    private ImageView iv_back;
    private SettingItemView sv_sound_on;
    private SettingItemView sv_showmyloc;
    private SettingItemView sv_screen_on;
    private SettingItemView sv_jk_type;
    private SettingItemView sv_map_type;
    private SettingItemView sv_offmsg_on;
    private SettingItemView sv_fresh_fq;
    private SettingItemView sv_offline_map;
    private Toast mToast;
    private MyApplication glob;
    private TextView tv_offMapHelp;
    /**
     * Lists the five interval choices; initSigleDialog builds a new one each time the interval
     * item is tapped.
     */
    private SingleChoicePopWindow mSingleChoicePopWindow;
    private List<String> mSingleDataList;
    /**
     * Shown while a push-status request is running and dismissed by mHandler once any reply
     * arrives.
     */
    private CustomProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glob = (MyApplication) getApplicationContext();
        setContentView(R.layout.activity_settings);
        glob = (MyApplication) getApplicationContext();
        mProgressDialog = new CustomProgressDialog(SettingsActivity.this, getString(R.string.setting_waiting), R.anim.frame_shunfeng);

        initView();
        initSigleDialog();
        // The thread starts before show(), but its reply is handled on the main thread only after
        // onCreate returns, so the dialog is already showing when mHandler dismisses it.
        new GetAutoPushStatsThread().start();
        mProgressDialog.show();
    }

    private void initSigleDialog() {
        mSingleDataList = new ArrayList<String>();

        // The stored value is the interval in seconds, defaulting to 15; the next line turns it
        // into a list position, so 15 gives 15/5-2 = 1 and 30 gives 4.
        int freqPos = SharedPreferencesUtils.readIntInfo(this, Constant.SP_EDIT_KEY_OF_FREQ_ON, 15);
        freqPos = (freqPos) / 5 - 2;//这个freqPos是相对的项的position，所以要减去偏移量
        // Builds five entries for 10, 15, 20, 25 and 30 seconds; the entry at position p is
        // (p+2)*5 seconds, which is the mapping used in both directions.
        for (int i = 10; i < 35; i = i + 5) {
            String freqText = getString(R.string.setting_freq_gap) + i + " " + getString(R.string.setting_freq_second);
            mSingleDataList.add(freqText);
        }
        mSingleChoicePopWindow = new SingleChoicePopWindow(this, findViewById(R.id.root), mSingleDataList);
        mSingleChoicePopWindow.setTitle(getString(R.string.setting_freq_select));
        mSingleChoicePopWindow.setSelectItem(freqPos);

        mSingleChoicePopWindow.setOnOKButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selItem = mSingleChoicePopWindow.getSelectItem();
                // Inverse of the seconds-to-position mapping, so picking position 3 saves (3+2)*5
                // = 25 seconds.
                SharedPreferencesUtils.saveInt2file(SettingsActivity.this, Constant.SP_EDIT_KEY_OF_FREQ_ON, (selItem + 2) * 5);
            }
        });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_settings_back);
        sv_fresh_fq = (SettingItemView) findViewById(R.id.sv_fresh_fq);
        sv_fresh_fq.setDesc(getString(R.string.setting_freq_location));
        sv_jk_type = (SettingItemView) findViewById(R.id.sv_jk_type);
        sv_jk_type.setDesc(getString(R.string.setting_monitor));
        sv_map_type = (SettingItemView) findViewById(R.id.sv_map_type);
        sv_map_type.setDesc(getString(R.string.setting_just_gps));
        sv_offmsg_on = (SettingItemView) findViewById(R.id.sv_offmsg_on);
        sv_offline_map = (SettingItemView) findViewById(R.id.sv_offline_map);

        // Users of type 2 do not see the offline-message item, although its click listener is
        // still registered below.
        if (glob.user.getType() == 2) {
            sv_offmsg_on.setVisibility(View.GONE);
        }

        sv_screen_on = (SettingItemView) findViewById(R.id.sv_screen_on);
        sv_screen_on.setDesc(getString(R.string.setting_screen_alive));
        sv_showmyloc = (SettingItemView) findViewById(R.id.sv_showmyloc);
        sv_showmyloc.setDesc(getString(R.string.setting_show_location));
        sv_sound_on = (SettingItemView) findViewById(R.id.sv_sound_on);
        sv_sound_on.setDesc(getString(R.string.setting_voice));
        tv_offMapHelp = (TextView) findViewById(R.id.tv_offMapHelp);

        sv_fresh_fq.setOnClickListener(this);
        sv_jk_type.setOnClickListener(this);
        sv_map_type.setOnClickListener(this);
        sv_offmsg_on.setOnClickListener(this);
        sv_screen_on.setOnClickListener(this);
        sv_showmyloc.setOnClickListener(this);
        sv_sound_on.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_offMapHelp.setOnClickListener(this);
        sv_offline_map.setOnClickListener(this);

        // Runs last because it needs every switch view found above.
        initViewStats();
    }

    /**
     * 针对每个条目显示不同的不同的状态
     */
    private void initViewStats() {
        // Each switch gets the negation of its stored flag, the same relation that onClick and
        // mHandler keep after every change; only the GPS filter read passes an explicit default of
        // false.
        sv_jk_type.setSwitchAfterIOcon(!SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_JK_TYPE));
        sv_offmsg_on.setSwitchAfterIOcon(!SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_OFFLINE_MSG_ON));
        sv_screen_on.setSwitchAfterIOcon(!SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SCREEN_ON));
        sv_showmyloc.setSwitchAfterIOcon(!SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SHOW_MY_LOC));
        sv_sound_on.setSwitchAfterIOcon(!SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SOUND_ON));
        sv_map_type.setSwitchAfterIOcon(!SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_GPS_POS_FILTER, false));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_settings_back:
                finish();
                break;
            case R.id.sv_screen_on:
                // The order matters: the widget gets the old value, which equals the negation of
                // the new stored value. For example, stored true gives the widget true and then
                // saves false.
                Boolean isOn = SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SCREEN_ON);
                sv_screen_on.setSwitchAfterIOcon(isOn);
                SharedPreferencesUtils.saveBoolean2file(this, Constant.SP_EDIT_KEY_OF_SCREEN_ON, !isOn);
                break;
            case R.id.sv_showmyloc:
                Boolean isOn1 = SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SHOW_MY_LOC);
                sv_showmyloc.setSwitchAfterIOcon(isOn1);
                SharedPreferencesUtils.saveBoolean2file(this, Constant.SP_EDIT_KEY_OF_SHOW_MY_LOC, !isOn1);
                break;
            case R.id.sv_jk_type:
                Boolean isOn2 = SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_JK_TYPE);
                sv_jk_type.setSwitchAfterIOcon(isOn2);
                SharedPreferencesUtils.saveBoolean2file(this, Constant.SP_EDIT_KEY_OF_JK_TYPE, !isOn2);
                break;
            case R.id.sv_map_type:
                Boolean isOn3 = SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_GPS_POS_FILTER, false);
                sv_map_type.setSwitchAfterIOcon(isOn3);
                SharedPreferencesUtils.saveBoolean2file(this, Constant.SP_EDIT_KEY_OF_GPS_POS_FILTER, !isOn3);
                break;
            case R.id.sv_sound_on:
                Boolean isOn4 = SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SOUND_ON);
                sv_sound_on.setSwitchAfterIOcon(isOn4);
                SharedPreferencesUtils.saveBoolean2file(this, Constant.SP_EDIT_KEY_OF_SOUND_ON, !isOn4);
                break;
            case R.id.sv_offmsg_on:
                // No local toggle happens here; the opposite of the stored value is sent to the
                // server, and the switch and preference change only when mHandler receives
                // SET_AUTOPUSH_SATATUS_OK.
                Boolean isOn5 = SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_OFFLINE_MSG_ON);
                boolean autoPush = !isOn5;
                new SetAutoPushStatsThread(autoPush).start();
                mProgressDialog.show();
                break;
            case R.id.sv_fresh_fq:
                // Rebuilt so the preselected position reflects the interval saved most recently,
                // including one chosen in the previous popup.
                initSigleDialog();
                mSingleChoicePopWindow.show(true);
                break;
            default:
                break;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages sent by the worker
     * threads are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_AUTOPUSH_SATATUS_OK:
                    Log.i("Alden", "--here--设置成功");
                    // obj holds the value that was requested; on success that value is stored, and
                    // the widget gets its negation to keep the same relation as the local toggles.
                    boolean isOn = (Boolean) msg.obj;
                    sv_offmsg_on.setSwitchAfterIOcon(!isOn);
                    SharedPreferencesUtils.saveBoolean2file(SettingsActivity.this, Constant.SP_EDIT_KEY_OF_OFFLINE_MSG_ON, isOn);
                    break;
                // On failure both the stored value and the switch stay as they were; only a toast
                // is shown.
                case SET_AUTOPUSH_SATATUS_FAILED:
                    Log.i("Alden", "--here--设置失败");
                    showToast(getString(R.string.setting_fail));
                    break;
                // The server's answer overrides whatever was stored locally, so the preference is
                // brought in line on every screen open.
                case GET_AUTOPUSH_SATATUS_ON:
                    sv_offmsg_on.setSwitchAfterIOcon(false);
                    SharedPreferencesUtils.saveBoolean2file(SettingsActivity.this, Constant.SP_EDIT_KEY_OF_OFFLINE_MSG_ON, true);
                    break;
                case GET_AUTOPUSH_SATATUS_OFF:
                    sv_offmsg_on.setSwitchAfterIOcon(true);
                    SharedPreferencesUtils.saveBoolean2file(SettingsActivity.this, Constant.SP_EDIT_KEY_OF_OFFLINE_MSG_ON, false);
                    break;
                default:
                    break;
            }

            // Runs for every message, unknown codes included, so each request ends with the dialog
            // hidden.
            cancleProgressDialog();
        }
    };

    /**
     * 取消Dialog
     */
    private void cancleProgressDialog() {
        // The check makes extra dismiss calls harmless when the dialog is already gone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 设置离线消息推送状态
     */
    class SetAutoPushStatsThread extends Thread {
        /**
         * The push state to request, fixed when the thread is created.
         */
        private boolean autoPush;

        public SetAutoPushStatsThread(boolean autoPush) {
            this.autoPush = autoPush;
        }

        @Override
        public void run() {
            Message msg = Message.obtain();
            // The network call runs off the main thread; its boolean result picks the message
            // code.
            boolean isOk = glob.tbitPt.setAutoPushMsg(glob.clientId, autoPush);
            if (isOk) {
                msg.what = SET_AUTOPUSH_SATATUS_OK;
            } else {
                msg.what = SET_AUTOPUSH_SATATUS_FAILED;
            }
            // Set for both outcomes, although only the success branch in mHandler reads it.
            msg.obj = autoPush;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 获取离线消息推送状态
     */
    class GetAutoPushStatsThread extends Thread {
        @Override
        public void run() {
            Message msg = Message.obtain();

            Log.i("Alden", "--here--获取离线状态成功" + glob.clientId);

            // true means offline push is currently enabled on the server for this client id.
            boolean isOk = glob.tbitPt.getAutoPush(glob.clientId);
            if (isOk) {
                msg.what = GET_AUTOPUSH_SATATUS_ON;
            } else {
                msg.what = GET_AUTOPUSH_SATATUS_OFF;
            }
            mHandler.sendMessage(msg);

        }
    }

    /**
     * One Toast instance is reused, so rapid calls replace its text instead of queuing separate
     * toasts.
     */
    private void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }
}

/*
 * Drives the settings screen, where most rows are on/off switches backed by boolean preferences.
 * Other rows pick a refresh interval, open a vibration-parameter dialog or start the offline map
 * screen. Each switch click reads the stored boolean, redraws the row from it and saves the
 * opposite value, so the preference file holds the state that the rows mirror. Two worker threads
 * read and change an auto-push setting through glob.tbitPt and report back to mHandler. mHandler
 * then updates the offline-message row, saves the result and dismisses the progress dialog. The
 * refresh interval is stored in seconds and shown as a list index, using one mapping in both
 * pickers.
 */
package com.norrerix.tbituser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.CustomProgressDialog;
import com.norrerix.tbituser.UI.SettingItemView;
import com.norrerix.tbituser.UI.SettingParamDialog;
import com.norrerix.tbituser.UI.SingleChoiceSheetDialog;
import com.norrerix.tbituser.UI.singledialog.SingleChoicePopWindow;
import com.norrerix.tbituser.Utils.UtilsSharedPreferwnces;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Constant;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SettingsActivity.class.getSimpleName();
    private SettingItemView sv_fresh_fq, sv_jk_type, sv_screen_on, sv_sound_on,
            sv_map_type, sv_showmyloc, sv_wifiDownload;
    private SettingItemView sv_offline_map;
    private SettingItemView sv_offmsg_on;
    private SettingItemView sv_setParam_vib;
    private SettingItemView sv_setParam_vibs;
    private ImageView iv_back;
    private TextView tv_offMapHelp;
    /**
     * A second interval picker, built by initSigleDialog; its OK button saves the choice with the
     * same index mapping as displayFrequency.
     */
    private SingleChoicePopWindow mSingleChoicePopWindow;
    private CustomProgressDialog mProgressDialog;
    /**
     * Kept and reused by showToast, so a new message replaces the text of the current toast
     * instead of queuing another one.
     */
    private Toast mToast;
    /**
     * The five interval labels, 10 to 30 seconds, that back mSingleChoicePopWindow.
     */
    private List<String> mSingleDataList;
    /**
     * Message codes: SETTINGSACTIVITY_GET_AUTOPUSH_STATUS_ON and _OFF come from
     * GetAutoPushStatsThread, and SETTINGSACTIVITY_SET_AUTOPUSH_STATUS_OK and _FAILED come from
     * SetAutoPushStatsThread.
     */
    private Handler mHandler = new Handler() {
        // Every call to setSwitchAfterIOcon gets the negation of the value saved for that row,
        // here as in initViewStats and onClick, so all three must change together.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.SETTINGSACTIVITY_GET_AUTOPUSH_STATUS_OFF://获取离线状态为false
                    SettingsActivity.this.sv_offmsg_on.setSwitchAfterIOcon(true);
                    UtilsSharedPreferwnces.saveBoolean2file(
                            SettingsActivity.this, Constant.SP_EDIT_KEY_OF_OFFLINE_MSG_ON,
                            false);
                    break;
                case Constant.SETTINGSACTIVITY_GET_AUTOPUSH_STATUS_ON: // 获取离线状态为true
                    SettingsActivity.this.sv_offmsg_on.setSwitchAfterIOcon(false);
                    UtilsSharedPreferwnces.saveBoolean2file(
                            SettingsActivity.this, Constant.SP_EDIT_KEY_OF_OFFLINE_MSG_ON,
                            true);
                    break;
                case Constant.SETTINGSACTIVITY_SET_AUTOPUSH_STATUS_OK:
                    Log.i(TAG, "--here--设置成功");
                    // obj carries the requested value, boxed by the sender. The value is stored
                    // only on success. On SETTINGSACTIVITY_SET_AUTOPUSH_STATUS_FAILED the saved
                    // value is left unchanged.
                    boolean isPushOn = (boolean) msg.obj;
                /* 取反状态并显示 */
                    SettingsActivity.this.sv_offmsg_on
                            .setSwitchAfterIOcon(!isPushOn);
                    UtilsSharedPreferwnces.saveBoolean2file(
                            SettingsActivity.this, Constant.SP_EDIT_KEY_OF_OFFLINE_MSG_ON,
                            isPushOn);
                    break;
                case Constant.SETTINGSACTIVITY_SET_AUTOPUSH_STATUS_FAILED:
                    Log.i(TAG, "--here--设置失败");
                    SettingsActivity.this.showToast(getString(R.string.setting_fail));
                    break;
            }
            // Runs after every message, even unknown codes; cancleProgressDialog does nothing if
            // the dialog isn't showing.
            SettingsActivity.this.cancleProgressDialog();
        }
    };

    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);
        // Built once here; in this class it is only dismissed, by mHandler through
        // cancleProgressDialog.
        mProgressDialog = new CustomProgressDialog(this, getString(R.string.setting_waiting), R.anim.frame_shunfeng);
        initView();
        initSigleDialog();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_settings_back);
        sv_fresh_fq = (SettingItemView) findViewById(R.id.sv_fresh_fq);
        sv_jk_type = (SettingItemView) findViewById(R.id.sv_jk_type);
        sv_map_type = (SettingItemView) findViewById(R.id.sv_map_type);
        sv_wifiDownload = (SettingItemView) findViewById(R.id.sv_wifiDownload);
        sv_offline_map = (SettingItemView) findViewById(R.id.sv_offline_map);
        sv_screen_on = (SettingItemView) findViewById(R.id.sv_screen_on);
        sv_showmyloc = (SettingItemView) findViewById(R.id.sv_showmyloc);
        sv_sound_on = (SettingItemView) findViewById(R.id.sv_sound_on);
        tv_offMapHelp = (TextView) findViewById(R.id.tv_offMapHelp);
        sv_setParam_vib = (SettingItemView) findViewById(R.id.sv_setParam_vib);

        sv_fresh_fq.setOnClickListener(this);
        sv_jk_type.setOnClickListener(this);
        sv_map_type.setOnClickListener(this);
        sv_screen_on.setOnClickListener(this);
        sv_showmyloc.setOnClickListener(this);
        sv_sound_on.setOnClickListener(this);
        sv_wifiDownload.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_offMapHelp.setOnClickListener(this);
        sv_offline_map.setOnClickListener(this);
        sv_setParam_vib.setOnClickListener(this);

        // Must run after the views above are found, since it writes to each of them.
        initViewStats();

    }

    /**
     * Rows receive the negated stored values. GPS filter defaults to false and Wi-Fi download to
     * true, so on a fresh install these rows get true and false. The other keys use
     * readBooleanInfo's own default.
     */
    private void initViewStats() {
        sv_jk_type.setSwitchAfterIOcon(!UtilsSharedPreferwnces.readBooleanInfo(this,
                Constant.SP_EDIT_KEY_OF_JK_TYPE));
        sv_screen_on.setSwitchAfterIOcon(!UtilsSharedPreferwnces
                .readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SCREEN_ON));
        sv_showmyloc.setSwitchAfterIOcon(!UtilsSharedPreferwnces
                .readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SHOW_MY_LOC));
        sv_sound_on.setSwitchAfterIOcon(!UtilsSharedPreferwnces.readBooleanInfo(this,
                Constant.SP_EDIT_KEY_OF_SOUND_ON));
        sv_map_type.setSwitchAfterIOcon(!UtilsSharedPreferwnces.readBooleanInfo(this,
                Constant.SP_EDIT_KEY_OF_GPS_POS_FILTER, false));
        sv_wifiDownload.setSwitchAfterIOcon(!UtilsSharedPreferwnces.readBooleanInfo(this,
                Constant.SP_EDIT_KEY_OF_IS_WIFI_DOWNLOAD, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_settings_back:
                finish();
                break;
            case R.id.sv_screen_on:
                // Same steps in every switch case: the row gets the old value, which is the
                // negation of the value saved next, keeping the rule followed in initViewStats.
                Boolean isOn = UtilsSharedPreferwnces.readBooleanInfo(this,
                        Constant.SP_EDIT_KEY_OF_SCREEN_ON);
                sv_screen_on.setSwitchAfterIOcon(isOn);
                UtilsSharedPreferwnces.saveBoolean2file(this,
                        Constant.SP_EDIT_KEY_OF_SCREEN_ON, !isOn);
                break;
            case R.id.sv_showmyloc:
                Boolean isour = UtilsSharedPreferwnces.readBooleanInfo(this,
                        Constant.SP_EDIT_KEY_OF_SHOW_MY_LOC);
                sv_showmyloc.setSwitchAfterIOcon(isour);
                UtilsSharedPreferwnces.saveBoolean2file(this,
                        Constant.SP_EDIT_KEY_OF_SHOW_MY_LOC, !isour);
                break;
            case R.id.sv_jk_type:
                Boolean isAutoOn = UtilsSharedPreferwnces.readBooleanInfo(this,
                        Constant.SP_EDIT_KEY_OF_JK_TYPE);
                sv_jk_type.setSwitchAfterIOcon(isAutoOn);
                UtilsSharedPreferwnces.saveBoolean2file(this,
                        Constant.SP_EDIT_KEY_OF_JK_TYPE, !isAutoOn);
                break;
            case R.id.sv_map_type:
                Boolean isGpsFilterOn = UtilsSharedPreferwnces.readBooleanInfo(this,
                        Constant.SP_EDIT_KEY_OF_GPS_POS_FILTER, false);
                sv_map_type.setSwitchAfterIOcon(isGpsFilterOn);
                UtilsSharedPreferwnces.saveBoolean2file(this,
                        Constant.SP_EDIT_KEY_OF_GPS_POS_FILTER, !isGpsFilterOn);
                break;
            case R.id.sv_sound_on:
                Boolean isSoundOn = UtilsSharedPreferwnces.readBooleanInfo(this,
                        Constant.SP_EDIT_KEY_OF_SOUND_ON);
                sv_sound_on.setSwitchAfterIOcon(isSoundOn);
                UtilsSharedPreferwnces.saveBoolean2file(this,
                        Constant.SP_EDIT_KEY_OF_SOUND_ON, !isSoundOn);
                break;
            case R.id.sv_wifiDownload:
                Boolean isAutoDlOn = UtilsSharedPreferwnces.readBooleanInfo(this,
                        Constant.SP_EDIT_KEY_OF_IS_WIFI_DOWNLOAD);
                sv_wifiDownload.setSwitchAfterIOcon(isAutoDlOn);
                UtilsSharedPreferwnces.saveBoolean2file(this,
                        Constant.SP_EDIT_KEY_OF_IS_WIFI_DOWNLOAD, !isAutoDlOn);
                break;
            case R.id.sv_setParam_vib:
                // A new dialog is built on every click and shown through the platform fragment
                // manager, with VIB as its parameter key.
                SettingParamDialog vibDialog = new SettingParamDialog();
                vibDialog.setTitle(getString(R.string.set_paramList_vib));
                vibDialog.setDesc(getString(R.string.set_paramList_vib_desc));
                vibDialog.setParam_key("VIB");
                vibDialog.show(getFragmentManager(), null);
                break;
            case R.id.sv_fresh_fq:
                displayFrequency();
                break;
            case R.id.tv_offMapHelp:
                break;
            case R.id.sv_offline_map:
                startActivity(new Intent(this, OfflineActivity.class));
                break;


        }

    }

    /**
     * Maps the stored seconds to an index with (seconds / 5) - 2, and back again with (index + 2)
     * * 5. With the default of 15, index 1 is checked, and picking index 3 saves 25. Integer
     * division rounds a stored 17 down to index 1.
     */
    private void displayFrequency() {
        final SingleChoiceSheetDialog sheetDialog = new SingleChoiceSheetDialog();
        ArrayList<String> data = new ArrayList<>();
        int freqPos = UtilsSharedPreferwnces.readIntInfo(this, Constant.SP_EDIT_KEY_OF_FREQ_ON, 15);
        freqPos = (freqPos / 5) - 2;
        // Builds five labels, for 10, 15, 20, 25 and 30 seconds, in the order the index mapping
        // expects.
        for (int i = 10; i < 35; i += 5) {
            String item = getString(R.string.setting_freq_gap) + i + " " + getString(R.string.setting_freq_second);
            data.add(item);
        }
        sheetDialog.setTitle(getString(R.string.setting_freq_select));
        sheetDialog.setDatas(data);
        // Copied into a final local so the anonymous listener can compare against the index that
        // was checked when the dialog opened.
        final int finalFreqPos = freqPos;
        sheetDialog.setCheckedIndex(freqPos);
        sheetDialog.setonPositiveListener(new SingleChoiceSheetDialog.onPositiveListener() {
            @Override
            public void positiveClick(int pos) {
                sheetDialog.dismiss();
                // Saves only when the choice differs from the index shown on open, so confirming
                // the same item writes nothing.
                if (pos != finalFreqPos)
                    UtilsSharedPreferwnces.saveInt2file(SettingsActivity.this, Constant.SP_EDIT_KEY_OF_FREQ_ON, (pos + 2) * 5);
            }
        });
        sheetDialog.setonNegativeListener(new SingleChoiceSheetDialog.onNegativeListener() {
            @Override
            public void negativeClick() {
                sheetDialog.dismiss();
            }
        });
        // Shown through the support fragment manager, unlike the vibration dialog in onClick.
        sheetDialog.show(getSupportFragmentManager(), null);

    }

    /**
     * Builds the pop-up picker with the same labels and index mapping as displayFrequency. The
     * stored interval is read only once, here during init, so the preselected item reflects the
     * value the screen started with. Its OK handler saves even when the choice is unchanged.
     */
    private void initSigleDialog() {

        mSingleDataList = new ArrayList<String>();
        int freqPos = UtilsSharedPreferwnces.readIntInfo(this, Constant.SP_EDIT_KEY_OF_FREQ_ON, 15);
        freqPos = (freqPos / 5) - 2;
        for (int i = 10; i < 35; i += 5) {
            String item = getString(R.string.setting_freq_gap) + i + " " + getString(R.string.setting_freq_second);
            mSingleDataList.add(item);
        }
        mSingleChoicePopWindow = new SingleChoicePopWindow(this,
                findViewById(R.id.root), mSingleDataList);
        mSingleChoicePopWindow
                .setTitle(getString(R.string.setting_freq_select));
        mSingleChoicePopWindow.setSelectItem(freqPos);
        mSingleChoicePopWindow
                .setOnOKButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int selItem = mSingleChoicePopWindow.getSelectItem();
                        UtilsSharedPreferwnces.saveInt2file(SettingsActivity.this,
                                Constant.SP_EDIT_KEY_OF_FREQ_ON, (selItem + 2) * 5);
                    }
                });
    }

    private void cancleProgressDialog() {
        // The null and isShowing checks let this run after every handler message, whether or not
        // the dialog was ever shown.
        if ((this.mProgressDialog != null) && (this.mProgressDialog.isShowing())) {
            this.mProgressDialog.dismiss();
        }
    }

    //显示提示
    private void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * Asks glob.tbitPt for the auto-push state of glob.clientId and reports it to mHandler by
     * message code alone, with no payload.
     */
    class GetAutoPushStatsThread extends Thread {

        public void run() {

            // Message.obtain takes a message from the shared pool instead of allocating a new one.
            Message msg = Message.obtain();
            Log.i(TAG, "--here--获取离线状态成功" + SettingsActivity.this.glob.clientId);
            // A false result is treated the same as "off" and sent as
            // SETTINGSACTIVITY_GET_AUTOPUSH_STATUS_OFF.
            boolean isOk = SettingsActivity.this.glob.tbitPt.getAutoPush(SettingsActivity.this.glob.clientId);
            if (isOk) {
                msg.what = Constant.SETTINGSACTIVITY_GET_AUTOPUSH_STATUS_ON;
            } else {
                msg.what = Constant.SETTINGSACTIVITY_GET_AUTOPUSH_STATUS_OFF;
            }
            SettingsActivity.this.mHandler.sendMessage(msg);

        }
    }

    ;

    /**
     * Sends the requested auto-push value for glob.clientId through glob.tbitPt and reports
     * success or failure to mHandler.
     */
    class SetAutoPushStatsThread extends Thread {
        private boolean autoPush;

        public SetAutoPushStatsThread(boolean autoPush) {
            // The value is fixed when the thread is built, so each change needs a new instance; a
            // Thread can be started only once anyway.
            this.autoPush = autoPush;
        }

        public void run() {
            Message msg = Message.obtain();
            boolean isOk = SettingsActivity.this.glob.tbitPt.setAutoPushMsg(
                    SettingsActivity.this.glob.clientId, autoPush);
            if (isOk) {
                msg.what = Constant.SETTINGSACTIVITY_SET_AUTOPUSH_STATUS_OK;
            } else {
                msg.what = Constant.SETTINGSACTIVITY_SET_AUTOPUSH_STATUS_FAILED;
            }
            // The requested value is attached on both outcomes, but only the
            // SETTINGSACTIVITY_SET_AUTOPUSH_STATUS_OK branch reads it.
            msg.obj = autoPush;
            // The handler uses obj only on success, to redraw the row and save the value, so a
            // failed request leaves both the row and the preference as they were.
            SettingsActivity.this.mHandler.sendMessage(msg);
        }
    }

    ;
}

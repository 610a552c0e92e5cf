/*
 * The about screen shows the installed version name and sends taps on its rows to help, feedback,
 * terms, the phone dialer or an update check. The update check runs on a background thread and
 * reports back to mHandler with one of three message codes. On the main thread, the handler
 * dismisses the progress dialog and shows either the update dialog or a toast. mDestroyed, set in
 * onDestroy, keeps the update dialog from opening after the screen is gone. Confirming that dialog
 * starts DownloadApkService.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.UI.CustomProgressDialog;
import com.zalterio.www.gpsuser18_n.UI.SettingItemView;
import com.zalterio.www.gpsuser18_n.UI.dialogs.DialogFactroy;
import com.zalterio.www.gpsuser18_n.UI.dialogs.Effectstype;
import com.zalterio.www.gpsuser18_n.Utils.L;
import com.zalterio.www.gpsuser18_n.Utils.NetUtils;
import com.zalterio.www.gpsuser18_n.Utils.ToastUtils;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.engine.UpdateManager;
import com.zalterio.www.gpsuser18_n.service.DownloadApkService;

public class AboutAppActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private SettingItemView sv_user_help;
    private SettingItemView sv_app_upgrate;
    private SettingItemView sv_service_help;
    private SettingItemView sv_user_response;
    private SettingItemView sv_service_phone;
    private TextView tv_version;
    private CustomProgressDialog mProgressDialog;
    /**
     * Kept after the first toast so that later messages replace its text instead of queuing new
     * toasts.
     */
    private Toast mToast;
    /**
     * Message codes passed from checkVersion to mHandler; each code selects one branch of
     * handleMessage.
     */
    protected static final int NO_NEW_VERSION_NOW = 1302;
    protected static final int IS_SHOW_UPDATE_DIALOG = 1301;
    private static final int NETWORK_NOT_AVILABLE = 1303;
    /**
     * A Handler built with no Looper binds to the thread that creates the activity, so
     * handleMessage runs on the main thread and may touch dialogs and toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IS_SHOW_UPDATE_DIALOG:
                    cancleProgressDialog();
                    // The check may return after the screen is gone: no dialog on a destroyed activity.
                    if (mDestroyed) {
                        break;
                    }
                    String descStr = (String) msg.obj;
                    showUpdateDaliog(descStr);
                    break;
                case NO_NEW_VERSION_NOW:
                    cancleProgressDialog();
                    // 没有新版本
                    showToast(getString(R.string.about_version_new));

                    break;
                // 网络连接错误
                case NETWORK_NOT_AVILABLE:
                    // This path never showed the progress dialog, so there is nothing to dismiss
                    // here.
                    showToast(getString(R.string.network_disable));

                    break;
            }
        }

    };
    private String mVersionName;
    private UpdateManager uManager;
    /**
     * Written in onDestroy and read only in handleMessage, both on the main thread.
     */
    private boolean mDestroyed = false;

    /*
     * 显示提升升级dialog
     */
    private void showUpdateDaliog(String descStr) {
        // Confirm shows a toast and then starts the download service; cancel only closes the
        // dialog.
        DialogFactroy.createDialog(this, Effectstype.SlideBottom,
                R.drawable.ic_launcher, getString(R.string.download_download),
                descStr, getString(R.string.download_update),
                getString(R.string.download_later), new DialogFactroy.OnCustomeDialogClickListener() {

                    @Override
                    public void onConfirmClick() {
                        ToastUtils.showToast(
                                AboutAppActivity.this,
                                getString(R.string.download_downloading));
                        startService(new Intent(AboutAppActivity.this,
                                DownloadApkService.class));

                    }

                    @Override
                    public void onCancleClick() {

                    }

                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        // Created once and reused for every check; cancleProgressDialog copes with it not being
        // visible.
        mProgressDialog = new CustomProgressDialog(AboutAppActivity.this,
                getString(R.string.about_version_getting), R.anim.frame_shunfeng);
        initView();

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_about_back);
        sv_app_upgrate = (SettingItemView) findViewById(R.id.sv_app_upgrate);
        sv_app_upgrate.setDesc(getString(R.string.about_update));
        sv_user_help = (SettingItemView) findViewById(R.id.sv_user_help);
        sv_user_help.setDesc(getString(R.string.about_help));
        sv_user_response = (SettingItemView) findViewById(R.id.sv_user_response);
        sv_user_response.setDesc(getString(R.string.about_feedback));
        sv_service_help = (SettingItemView) findViewById(R.id.sv_service_help);
        sv_service_help.setDesc(getString(R.string.about_term_of_service));
        sv_service_phone = (SettingItemView) findViewById(R.id.sv_service_phone);
        sv_service_phone.setDesc(getString(R.string.about_service_call));
        tv_version = (TextView) findViewById(R.id.tv_version);
        // If the package lookup fails, getVersion returns "" and the label shows no number.
        tv_version.setText(getString(R.string.about_version) + getVersion());
        iv_back.setOnClickListener(this);
        sv_user_help.setOnClickListener(this);
        sv_app_upgrate.setOnClickListener(this);
        sv_user_response.setOnClickListener(this);
        sv_service_help.setOnClickListener(this);
        sv_service_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_about_back:
                finish();
                break;
            case R.id.sv_user_help:
                startActivity(new Intent(AboutAppActivity.this, UserHelpActivity.class));
                break;
            case R.id.sv_app_upgrate:
                checkVersion();
                break;
            case R.id.sv_user_response:
                startActivity(new Intent(AboutAppActivity.this, FeedbackActivity.class));
                break;
            case R.id.sv_service_help:
                startActivity(new Intent(AboutAppActivity.this, TbitServiceTermsActivity.class));
                break;
            case R.id.sv_service_phone:
                dailPhone();
                break;
        }
    }

    private void dailPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    private void checkVersion() {
        // A fresh UpdateManager is built on every tap.
        uManager = new UpdateManager(AboutAppActivity.this);

        if (NetUtils.isConnected(AboutAppActivity.this)) {
            mProgressDialog.show();

            // Keeps checkUpdate off the main thread; its result reaches the UI only through
            // mHandler.
            new Thread() {
                public void run() {
                    String desc = uManager.checkUpdate();
                    Message msg = Message.obtain();
                    // A null or empty description means there is no newer version; any other text
                    // becomes the dialog body.
                    if (!TextUtils.isEmpty(desc)) {
                        msg.what = IS_SHOW_UPDATE_DIALOG;
                        msg.obj = desc.toString();
                    } else {
                        msg.what = NO_NEW_VERSION_NOW;
                    }
                    mHandler.sendMessage(msg);
                };
            }.start();

        } else {
            // Offline status is also routed through the handler, so all three outcomes are shown
            // in one place.
            Message msg = Message.obtain();
            msg.what = NETWORK_NOT_AVILABLE;
            mHandler.sendMessage(msg);
        }

    }


    /*
     * 获取当前程序的版本名
     */
    private String getVersion() {
        // 获取包管理器
        PackageManager pm = getPackageManager();
        // Stays "" when NameNotFoundException is thrown.
        String versionName = "";
        try {
            // 获取包的信息
            PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
            mVersionName = packInfo.versionName;
            L.d(versionName + ":::::" + mVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void onDestroy() {
        // Set before the dialog is dismissed, so a result handled later on the main thread skips
        // showing the update dialog.
        mDestroyed = true;
        cancleProgressDialog();
        super.onDestroy();
    }

    private void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }
    private void cancleProgressDialog() {
        // Dismisses only a visible dialog, so calling this when no check is running has no effect.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}

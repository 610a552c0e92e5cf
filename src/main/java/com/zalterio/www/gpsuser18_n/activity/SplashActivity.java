/*
 * Launch screen that shows the app name with its version and the current year, checks for an
 * update, then opens LoginActivity. glob.isAppRun on the application object makes any later
 * instance finish at once. The update check runs on a worker thread only when the network is
 * connected. Either an update description, shown in a dialog, or a load request then reaches
 * mHandler on the main thread. Every path ends in LoadMainUI, which keeps the screen up for at
 * least SPLASH_TIME after creation and launches login at most once.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.UI.dialogs.DialogFactroy;
import com.zalterio.www.gpsuser18_n.UI.dialogs.Effectstype;
import com.zalterio.www.gpsuser18_n.Utils.L;
import com.zalterio.www.gpsuser18_n.Utils.NetUtils;
import com.zalterio.www.gpsuser18_n.Utils.ToastUtils;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.engine.UpdateManager;
import com.zalterio.www.gpsuser18_n.service.DownloadApkService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashActivity extends BaseActivity {

    protected static final int IS_LOAD_MAIN_UI = 1;
    /**
     * 浏览界面的时间长短
     */
    private static final long SPLASH_TIME = 3000;
    private TextView tv_version;
    /**
     * 更新管理器
     */
    private UpdateManager uManager;
    /**
     * 是否是否显示更新界面的标记值
     */
    protected static final int IS_SHOW_UPDATE_DIALOG = 0;
    private Boolean isUpdateShow;
    private long startTime;
    private TextView tv_desc;
    private MyApplication glob;
    private boolean isMainUILoaded;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // obj is the non-empty description returned by checkUpdate; both dialog buttons
                // lead on to LoadMainUI.
                case IS_SHOW_UPDATE_DIALOG:
                    String descStr = (String) msg.obj;
                    showUpdateDaliog(descStr);
                    isUpdateShow = true;
                    break;
                case IS_LOAD_MAIN_UI:
                    LoadMainUI();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature( Window .FEATURE_NO_TITLE);  //由于这个窗口浏览界面通常是程序的第一界面，所以在这个界面去掉标题
        glob = (MyApplication) getApplication();
        // Once the flag is set, any further splash instance finishes immediately without showing
        // anything.
        if (glob.isAppRun) {
            finish();
            return;
        } else {
            glob.isAppRun = true;
        }
        setContentView(R.layout.activity_splash);
        tv_version = (TextView) findViewById(R.id.tv_version_desc);
        // The version part is empty if the package lookup fails.
        tv_version.setText(getString(R.string.app_name) + getVersion());

        // Formats only the four-digit current year for the footer text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String date = sdf.format(new Date());

        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_desc.setText("@" + date + " " + getString(R.string.splash_content));

        checkVersion();

        // Set after checkVersion, but every message, even the one sent synchronously when offline,
        // is handled only after onCreate returns, so startTime is already set.
        startTime = System.currentTimeMillis();
    }

    protected void showUpdateDaliog(String descStr) {
        DialogFactroy.createDialog(SplashActivity.this, Effectstype.Slidetop,
                R.mipmap.ic_launcher, getString(R.string.download_download), descStr, getString(R.string.download_update), getString(R.string.download_later),
                new DialogFactroy.OnCustomeDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        ToastUtils.showToast(SplashActivity.this, getString(R.string.download_downloading));
                        // The download runs in the service while the app carries on to the login
                        // screen.
                        startService(new Intent(SplashActivity.this, DownloadApkService.class));
                        LoadMainUI();
                    }

                    @Override
                    public void onCancleClick() {
                        LoadMainUI();
                    }
                });
    }

    private void checkVersion() {
        uManager = new UpdateManager(SplashActivity.this);
        if (NetUtils.isConnected(SplashActivity.this)) {
            new Thread() {
                public void run() {
                    String desc = uManager.checkUpdate();
                    Message msg = Message.obtain();
                    // A null or empty description means no update, so the app goes straight to the
                    // main UI.
                    if (!TextUtils.isEmpty(desc)) {
                        msg.what = IS_SHOW_UPDATE_DIALOG;
                        msg.obj = desc.toString();
                    } else {
                        msg.what = IS_LOAD_MAIN_UI;
                    }
                    mHandler.sendMessage(msg);
                }
            }.start();
        } else {
            Message msg = Message.obtain();
            msg.what = IS_LOAD_MAIN_UI;
            mHandler.sendMessage(msg);
        }
    }

    private void LoadMainUI() {
        // LoadMainUI can be reached from several paths (delayed message, either dialog button,
        // back press); this guard keeps login from being launched twice.
        if (isMainUILoaded) {
            return;
        }
        // Pads the splash out to SPLASH_TIME. For example, after 1200 ms it runs again after
        // another 1800 ms, without blocking the main thread meanwhile.
        long endTime = System.currentTimeMillis() - startTime;
        if (endTime < SPLASH_TIME) {
            mHandler.sendEmptyMessageDelayed(IS_LOAD_MAIN_UI, SPLASH_TIME - endTime);
            return;
        }
        // Set only when login is really launched; the early return above leaves it false so the
        // delayed retry can proceed.
        isMainUILoaded = true;
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super finishes the splash, but LoadMainUI still runs, so login opens either at once or
        // after the remaining splash time.
        super.onBackPressed();
        LoadMainUI();
    }

    private String getVersion() {
        PackageManager pm = getPackageManager();
        PackageInfo packInfo;
        // Stays empty when getPackageInfo throws, so getVersion never returns null from this path.
        String versionName = "";
        try {
            packInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
            L.d(versionName +":::::"+ packInfo.versionName + "---" + packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}

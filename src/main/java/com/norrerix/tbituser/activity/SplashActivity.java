/*
 * Shows a one-time splash screen that moves on to LoginActivity, optionally showing a cached
 * advertisement image and offering an app update along the way. onCreate builds the view, loads
 * the ad through isAdShow, posts a delayed load-main message to a main-thread Handler, then starts
 * checkVersion, whose worker thread can cancel that message and post an update-dialog message
 * instead. The timer, the ad click and the dialog buttons each try to leave the screen, and the
 * isUpdateShow, isAdClicked and isRunning flags decide which one does. getVersion also records in
 * the application object whether this version is newly installed.
 */
package com.norrerix.tbituser.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.dialog.DialogFactroy;
import com.norrerix.tbituser.UI.dialog.Effectstype;
import com.norrerix.tbituser.Utils.DateUtils;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.Utils.NetUtils;
import com.norrerix.tbituser.Utils.ToastUtils;
import com.norrerix.tbituser.Utils.UtilsSharedPreferwnces;
import com.norrerix.tbituser.base.MyApplication;
import com.norrerix.tbituser.bean.ADBean;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.engine.UpdateManager;
import com.norrerix.tbituser.service.DownloadApkService;

import java.io.File;

/**
 * 欢迎界面
 *
 */
@SuppressLint("HandlerLeak")
public class SplashActivity extends FragmentActivity {

    /**
     * Intent extra keys for an ad click: KEY_AD_SHOW carries true and KEY_AD carries the ADBean
     * itself.
     */
    public static final String KEY_AD = "ad_instant";
    public static final String KEY_AD_SHOW = "ad_show";
    /**
     * Static, so the 5000 set when an ad image is shown stays in effect for any later instance of
     * this screen in the same process.
     */
    private static long SPLASH_TIME = 3000;
    private Handler mHandler;
    private ADBean adToShow;
    private MyApplication glob;
    private ImageView imageSplash;
    /**
     * Written on the update worker thread and read by the handler on the main thread.
     */
    private Boolean isUpdateShow = false;
    private UpdateManager uManager;
    private TextView tv_version;
    private TextView tv_copyRight;
    private boolean isAdClicked = false;// 广告被点击
    /**
     * Cleared by finish and onDestroy so the handler drops any messages that arrive late.
     */
    private boolean isRunning = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        glob = (MyApplication) getApplicationContext();
        // 判断是否已经运行过了，已运行则直接关闭，否则显示欢迎界面
        if (glob.isAppRun) {
            // isAppRun lives in the application object, so it stays true for the life of the
            // process and a second launch closes without building a view.
            finish();
        } else {
            glob.isAppRun = true;
            setContentView(R.layout.activity_splash);
            // 获取版本号
            tv_version = (TextView) findViewById(R.id.tv_version_desc);
            // getVersion also calls markIsFirstInstalled, which writes to glob, so glob must
            // already be assigned above.
            tv_version.setText(getString(R.string.splash_version_dec) + getVersion());
            // 获取版权信息
            tv_copyRight = (TextView) findViewById(R.id.tv_desc);
            tv_copyRight.setText(DateUtils.getNowDate("yyyy") + " GPS查车 " + "版权所有");
            imageSplash = (ImageView) findViewById(R.id.image_splash);
            if (isAdShow()) {
                // adToShow is set as a side effect of isAdShow. If decoding returns null, there is
                // no click listener and the delay stays at its current value.
                Bitmap adBitmap = BitmapFactory.decodeFile(Constant.getAdPath(adToShow.getLoadingPageAdId()));
                if (adBitmap != null) {
                    SPLASH_TIME = 5000;
                    imageSplash.setImageBitmap(adBitmap);
                    imageSplash.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mHandler is assigned later in onCreate, but a click can only be
                            // handled after onCreate returns, so it is set by then.
                            mHandler.removeMessages(Constant.SPLASHACTIVITY_IS_LOAD_MAIN_UI);
                            isAdClicked = true;
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            intent.putExtra(KEY_AD_SHOW, true);
                            intent.putExtra(KEY_AD, adToShow);
                            startActivity(intent);
                            SplashActivity.this.finish();
                        }
                    });
                }
            }

            mHandler = new Handler() {
                public void handleMessage(android.os.Message msg) {
                    // Messages that arrive after finish() or onDestroy() are dropped, so a late
                    // SPLASHACTIVITY_IS_LOAD_MAIN_UI or SPLASHACTIVITY_IS_SHOW_UPDATE_DIALOG cannot
                    // open LoginActivity a second time or show a dialog on a closing screen.
                    if (isRunning)
                        switch (msg.what) {
                            case Constant.SPLASHACTIVITY_IS_SHOW_UPDATE_DIALOG:
                                String descStr = (String) msg.obj;
                                // 弹出更新Dialog
                                showUpdateDaliog(descStr);
                                break;
                            case Constant.SPLASHACTIVITY_IS_LOAD_MAIN_UI:
                                // Skips leaving if the update dialog is up or the ad click has
                                // already opened LoginActivity.
                                if (!isUpdateShow && !isAdClicked) {
                                    LoadMainUI();
                                }
                                break;
                            case Constant.SPLASHACTIVITY_IS_AUTO_DOWNLOAD:
                                autoDownload();
                                break;
                        }
                }
            };
            // Sent before checkVersion so the worker thread has a pending message it can remove.
            mHandler.sendEmptyMessageDelayed(Constant.SPLASHACTIVITY_IS_LOAD_MAIN_UI, SPLASH_TIME);// 欢迎界面显示SPLASH_TIME后加载主界面
            // 检查更新版本
            checkVersion();


        }
    }

    //是否显示广告
    private boolean isAdShow() {
        // A parse exception or a null result both mean no ad.
        String adJson = UtilsSharedPreferwnces.readStringInfo(this, Constant.SP_EDIT_KEY_OF_SPLASH_AD, "");
        adToShow = null;
        try {
            adToShow = JSON.parseObject(adJson, ADBean.class);
        } catch (Exception e) {
            return false;
        }
        if (adToShow != null) {
            // Both ends of the window are inclusive. With start at 10:00 and end at 12:00, a
            // launch at exactly 12:00 still shows the ad.
            if (System.currentTimeMillis() >= DateUtils.getTimeMilesByDate(adToShow.getStartTime())
                    && System.currentTimeMillis() <= DateUtils.getTimeMilesByDate(adToShow.getEndTime())) {
                File file = new File(Constant.getAdPath(adToShow.getLoadingPageAdId()));
                if (!file.exists()) {
                    // Clears the stored ad when its image is missing, so later launches stop
                    // looking for it.
                    UtilsSharedPreferwnces.saveString2file(this, Constant.SP_EDIT_KEY_OF_SPLASH_AD, "");
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 静默下载更新旧版本的apk
     */
    protected void autoDownload() {
        ToastUtils.showToast(getApplicationContext(), getString(R.string.welcome_update_downing));
        startService(new Intent(SplashActivity.this, DownloadApkService.class));
        // Moves on after a fixed 2000 ms, whatever SPLASH_TIME is.
        mHandler.sendEmptyMessageDelayed(Constant.SPLASHACTIVITY_IS_LOAD_MAIN_UI, 2000);// 2秒钟后加载主界面
    }

    /**
     * 显示更新的dialog
     */
    protected void showUpdateDaliog(String descStr) {
        // While this dialog is open, isUpdateShow is true and the timer message has been removed,
        // so only the buttons move the screen on.
        DialogFactroy.createDialog(SplashActivity.this, Effectstype.Slidetop,
                R.drawable.ic_launcher,
                getString(R.string.welcome_update_title),
                descStr,
                getString(R.string.welcome_update_jksj),
                getString(R.string.welcome_update_yhzs), false,
                new DialogFactroy.OnCustomeDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        ToastUtils.showToast(SplashActivity.this,
                                getString(R.string.welcome_update_downing));
                        startService(new Intent(SplashActivity.this, DownloadApkService.class));
                        // Confirm leaves right away without waiting for the download service.
                        LoadMainUI();
                    }

                    @Override
                    public void onCancleClick() {
                        // The flag must be cleared before sending SPLASHACTIVITY_IS_LOAD_MAIN_UI
                        // again, otherwise the check in the handler would block the move to the
                        // main screen.
                        isUpdateShow = false;
                        // 2秒钟后进入主界面
                        mHandler.sendEmptyMessageDelayed(Constant.SPLASHACTIVITY_IS_LOAD_MAIN_UI, 2000);
                    }
                });
    }

    /**
     * 检查软件是否有升级版本
     */
    private void checkVersion() {
        uManager = new UpdateManager(SplashActivity.this);
        // Offline launches skip the check, so only the timer or an ad click moves the screen on.
        if (NetUtils.isConnected(this)) {
            new Thread() {

                @Override
                public void run() {
                    // Runs on the worker thread because checkUpdate is called off the main thread
                    // here. An empty or null result means no update, and the timer message is left
                    // in place.
                    String desc = uManager.checkUpdate();
                    Message msg = Message.obtain();
                    if (!TextUtils.isEmpty(desc)) {
                        isUpdateShow = true;
                        // The pending SPLASHACTIVITY_IS_LOAD_MAIN_UI is removed so the update
                        // dialog stays until the user answers. isUpdateShow is set first, so a
                        // SPLASHACTIVITY_IS_LOAD_MAIN_UI that is already being handled also skips
                        // LoadMainUI at the check below.
                        mHandler.removeMessages(Constant.SPLASHACTIVITY_IS_LOAD_MAIN_UI);
                        msg.what = Constant.SPLASHACTIVITY_IS_SHOW_UPDATE_DIALOG;
                        // The dialog text travels in msg.obj so the handler can show it on the
                        // main thread.
                        msg.obj = desc.toString();
                        mHandler.sendMessage(msg);
                    }
                }
            }.start();
        }
    }

    /**
     * 加载应用的主界面
     */
    private void LoadMainUI() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // Set before super.finish so no message handled after this point can start another
        // activity.
        isRunning = false;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    /**
     * Empty body ignores Back, so the screen can only be left through the timer, the ad or the
     * dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 获取版本号
     */
    private String getVersion() {
        PackageManager pm = getPackageManager();
        // Stays empty if the package lookup fails, so the version label then shows only its
        // prefix.
        String versionName = "";
        try {
            PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
             versionName = packInfo.versionName;
            markIsFirstInstalled(packInfo.versionCode);
            // Logs the version name twice, joined by the separator.
            L.d(versionName + ":::::" + packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 标志是否为第一次安装
     * @param versionCode 应用版本号
     */
    private void markIsFirstInstalled(int versionCode) {
        // Version codes below 1 never mark a first install.
        if (versionCode >= 1) {
            int vc = UtilsSharedPreferwnces.readIntInfo(this, Constant.SP_EDIT_KEY_OF_APP_VERSION);
            // A stored 0 is treated as a fresh install. With 3 stored, code 4 marks a new install
            // and saves 4, while code 3 leaves both the flag and the store unchanged.
            if (vc == 0 || versionCode > vc) {
                glob.isFirstInstalled = true;
                UtilsSharedPreferwnces.saveInt2file(this, Constant.SP_EDIT_KEY_OF_APP_VERSION, versionCode);
            }
        }
    }
}

/*
 * Downloads an update APK to a fixed file on external storage with FinalHttp and shows its
 * progress as an ongoing notification. When the download finishes it opens the system installer.
 * On success, on failure and when no SD card is available, it sends the local
 * BROADCAST_RECIVED_UPDATE_DOWNLOADED broadcast and stops itself. A local wifi-disconnected
 * broadcast stops a running download, but only when the wifi auto-download preference was set.
 * Results are passed to the rest of the app through the MyApplication fields needRestart, netMode
 * and downloading.
 */
package com.norrerix.tbituser.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.HttpclientUtils;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.Utils.SDCardUtils;
import com.norrerix.tbituser.Utils.UtilsSharedPreferwnces;
import com.norrerix.tbituser.base.MyApplication;
import com.norrerix.tbituser.bean.Constant;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class DownloadApkService extends Service {
	private static final String TAG = DownloadApkService.class.getSimpleName();
	private NotificationCompat.Builder mNotiBuilder;
	private NotificationManager mNotiManager;

	private MyApplication glob;
	private HttpHandler handler;

	/**
	 * Read once in onCreate; it decides whether outcomes change needRestart and netMode, and
	 * whether the wifi receiver acts at all.
	 */
	private boolean autoDownload;
	
	protected static final int DOWNLOAD_OK_END = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		glob = (MyApplication)getApplication();
		// A preference change made while the service is alive has no effect until a new instance
		// is created.
		autoDownload = UtilsSharedPreferwnces.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_IS_WIFI_DOWNLOAD);
		// NetChangeReceiver sends this action through LocalBroadcastManager
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(Constant.BROACAST_WIFI_DISCONNECTED));
	}

	@Override
	public void onDestroy() {//注销广播
		// Unregistering here pairs with the registration in onCreate; the shared downloading flag
		// is cleared whatever way the service ended.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		glob.downloading = false;
		super.onDestroy();
		L.i(TAG, "--DownloadApkService destroy needRestart"+glob.needRestart);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		L.d("Hammer", "onStartCommand--------------------- needRestart"+glob.needRestart);
		// Without an SD card the same completion broadcast as success or failure is sent, so
		// listeners see one signal for every end state.
		if (!SDCardUtils.isSDCardEnable()) {
			Toast.makeText(this, "SD卡不可用,下载失败", Toast.LENGTH_LONG).show();
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent(Constant.BROADCAST_RECIVED_UPDATE_DOWNLOADED));
			stopSelf();
		} else {
			FinalHttp fh = new FinalHttp();
			// Twenty-second timeout for the HTTP download.
			fh.configTimeout(20000);
			// Uses HttpclientUtils.optionalDownloadPath when it is non-empty and otherwise the
			// apkpath string resource; each run writes the same GPSUser.apk path.
			handler = fh.download(!TextUtils.isEmpty(HttpclientUtils.optionalDownloadPath)?HttpclientUtils.optionalDownloadPath:getString(R.string.apkpath),
					Environment.getExternalStorageDirectory().getAbsolutePath() + "/GPSUser.apk", false,
					new AjaxCallBack<File>() {
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							// The multiply happens in long before the cast, so 512 of 2048 bytes
							// gives 51200 / 2048 = 25.
							int progress = (int) (100 * current / count);
							L.i(TAG, "--progress " + progress);
							showProgress(progress);
						}

						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							Toast.makeText(DownloadApkService.this, "下载成功，正在准备安装", Toast.LENGTH_SHORT).show();
							// The installer is launched before the broadcast, so listeners are
							// told only after the install screen has been requested.
							installApk(t);
							LocalBroadcastManager.getInstance(DownloadApkService.this).sendBroadcast(
									new Intent(Constant.BROADCAST_RECIVED_UPDATE_DOWNLOADED));
							// A successful automatic download clears the restart request and the
							// netMode flag.
							if(autoDownload){
								glob.needRestart = false;
								glob.netMode = false;
							}
							stopSelf();
						}

						@Override
						public void onFailure(Throwable t,int errorNo,String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							L.d("Hammer", "errorNo: "+errorNo+" | strMsg: "+strMsg);
							LocalBroadcastManager.getInstance(DownloadApkService.this).sendBroadcast(
									new Intent(Constant.BROADCAST_RECIVED_UPDATE_DOWNLOADED));
							Toast.makeText(getApplicationContext(), "下载失败！", Toast.LENGTH_SHORT).show();
							// The manager exists only if onLoading ran at least once, so a failure
							// before any progress would otherwise hit null.
							if (mNotiManager != null) {
								mNotiManager.cancel(0);
							}
							// Only automatic downloads ask for a restart after failing.
							if(autoDownload){
								glob.needRestart = true;
							}
							stopSelf();
						}
					});
		}
		// Returns the default start mode from Service.
		return super.onStartCommand(intent, flags, startId);
	}

	private void initNotification() {
		mNotiBuilder = new NotificationCompat.Builder(this);
		mNotiBuilder.setSmallIcon(R.drawable.logo);
		mNotiBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
		// Ongoing and not auto-cancelled, so the user cannot dismiss it; it goes away only through
		// cancel(0).
		mNotiBuilder.setAutoCancel(false);
		mNotiBuilder.setOngoing(true);
		mNotiBuilder.setShowWhen(false);
		mNotiBuilder.setTicker("新版本下载中...");
	}

	private void initNotiManager() {
		mNotiManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Builder and manager are created lazily on the first progress callback. Every notify and
	 * cancel uses id 0. At 100 percent the notification is cancelled rather than shown full.
	 */
	private void showProgress(int progress) {
		if (mNotiBuilder == null) {
			initNotification();
		}
		if (mNotiManager == null) {
			initNotiManager();
		}

		if (progress == 100) {
			mNotiManager.cancel(0);
		} else {
			mNotiBuilder.setContentTitle("GPS查车客户端正在下载中..." + progress + "%");
			mNotiBuilder.setProgress(100, progress, false);
			mNotiManager.notify(0, mNotiBuilder.build());
		}

	}

	/**
	 * Opens the file through a view intent with the APK MIME type so the package installer handles
	 * it. NEW_TASK is required because the activity is started from a Service context.
	 */
	private void installApk(File f) {
		// 隐式intent
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	/**
	 * When autoDownload is false the broadcast is only logged and the download goes on. Otherwise
	 * it removes the notification, requests a restart, stops the handler if it is still running
	 * and ends the service without sending the completion broadcast.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			L.i(TAG, "--DownloadApkService 接收到广播要停止"+intent.getAction());
			if(autoDownload){
				if (mNotiManager != null) {
					mNotiManager.cancel(0);
				}
				glob.needRestart = true;
				if(handler != null && !handler.isStop())
					handler.stop();
				stopSelf();
			}
		}
	};
}

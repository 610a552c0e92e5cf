/*
 * Shows and clears a single app notification, always posted under Constant.APP_NOTIFICATION_ID, so
 * each new post replaces the previous one. showNotify first calls initNotify, which creates the
 * shared builder and manager on the first call and resets placeholder fields. It then overwrites
 * those fields with the caller's values and posts the result. dismissNotify cancels that id and
 * does nothing until showNotify has run at least once.
 */
package com.norrerix.tbituser.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.bean.Constant;

public class NotificationUtil {
	
	private static final String TAG = NotificationUtil.class.getSimpleName();

	private static NotificationUtil instance = null;
	
	private NotificationManager mNotificationManager;
	/**
	 * One builder is reused across calls, so a value set once and not reset by initNotify or
	 * showNotify carries over to later notifications.
	 */
	private NotificationCompat.Builder mBuilder;
	
	public static NotificationUtil getInstance() {
		if (instance == null) {
			instance = new NotificationUtil();
		}
		return instance;
	}
	
	/**
	 * The placeholder title, text, ticker and defaults set here are always replaced in showNotify
	 * before build, so they never reach the screen.
	 */
	private void initNotify(Context context){
		if (mBuilder == null) {
			mBuilder = new NotificationCompat.Builder(context);
			mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		//设置声音和振动
		mBuilder.setContentTitle("测试标题")
                .setContentText("测试内容")
                .setTicker("测试通知来啦")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.logo);
	}
	
	public void showNotify(Context context, String ticker, String contentTitle, String ContentText, int number, boolean soundOn, PendingIntent intent){

		initNotify(context);
		
		mBuilder.setTicker(ticker)
		.setContentTitle(contentTitle)
		.setContentText(ContentText)
		.setContentIntent(intent)
		.setNumber(number)
		.setDefaults(soundOn ? Notification.DEFAULT_ALL : Notification.DEFAULT_LIGHTS);
		
		mNotificationManager.notify(Constant.APP_NOTIFICATION_ID, mBuilder.build());
	}
	
	public void dismissNotify(){
		// The manager is null until the first showNotify, so dismissing before any notification
		// was shown is a no-op.
		if (mNotificationManager != null) {
			mNotificationManager.cancel(Constant.APP_NOTIFICATION_ID);
		}
	}
}

/*
 * Compares the installed versionCode with the version number reported by the server, and fetches
 * the update description only when the server's number is higher. showUpdateDaliog shows that text
 * in a dialog whose confirm button starts DownloadApkService. checkUpdate makes network calls and
 * returns null when no update is needed.
 */
package com.zalterio.www.gpsuser18_n.engine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.UI.dialogs.DialogFactroy;
import com.zalterio.www.gpsuser18_n.UI.dialogs.Effectstype;
import com.zalterio.www.gpsuser18_n.Utils.HttpclientUtils;
import com.zalterio.www.gpsuser18_n.Utils.L;
import com.zalterio.www.gpsuser18_n.service.DownloadApkService;

/**
 * 关于升级更新
 */
public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context ctx) {
		this.mContext = ctx;
	}
	
	public String checkUpdate(){
		String desc = null;
		Boolean result = isUpdate();
		if (result)
			desc = HttpclientUtils.getUpdateDescInfo();
		return desc;
	}
	
	/**
	 * 当前app版本是否需要更新
	 */
	private Boolean isUpdate(){
		int curVersionCode = getVersionCode(mContext);
		int newVersionCode = HttpclientUtils.getVersion();
		Log.i("UpdateCheck","--"+curVersionCode+"----" + newVersionCode);
		// Equal versions give false. If the package lookup failed, the current version stays 0, so
		// any positive server version counts as newer; for example, installed 12 against server 13
		// gives true.
		return newVersionCode > curVersionCode;
	}
	
	/**
	 * 获取当前app的版本号
	 */
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			L.e(e.getMessage());
		}
		return versionCode;
	}


	public void showUpdateDaliog(String content){
		DialogFactroy.createDialog(mContext,
				Effectstype.Slidetop,
				R.mipmap.ic_launcher,
				"升级提示",
				content,
				"立刻升级",
				"下次再说",
				new DialogFactroy.OnCustomeDialogClickListener() {
			@Override
			public void onConfirmClick() {
				// The download runs in a service, so it does not depend on this dialog's context
				// staying in the foreground.
				mContext.startService(new Intent(mContext, DownloadApkService.class));
			}

			@Override
			public void onCancleClick() {
			}
		});
	}


}

/*
 * Checks whether a newer app version exists and offers to download it. checkUpdate compares the
 * installed package's versionCode with the number from HttpclientUtils.getVersion. It fetches the
 * update description only when the remote number is strictly greater, and returns null otherwise.
 * showUpdateDaliog shows given text in a dialog whose confirm button starts DownloadApkService.
 * Its cancel button does nothing. The class holds only the Context passed to the constructor,
 * which is used for the package lookup, the dialog and starting the service.
 */
package com.norrerix.tbituser.engine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.dialog.DialogFactroy;
import com.norrerix.tbituser.UI.dialog.Effectstype;
import com.norrerix.tbituser.Utils.HttpclientUtils;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.service.DownloadApkService;

public class UpdateManager {
    private Context mContext;

    public UpdateManager(Context ctx) {
        mContext = ctx;
    }

    /**
     * The description is fetched only after isUpdate says yes, so no description request is made
     * when the app is current.
     */
    public String checkUpdate() {
        String desc = null;
        Boolean result = isUpdate();
        if (result) {
            desc = HttpclientUtils.getUpdateDescInfo();
        }
        return desc;
    }

    private Boolean isUpdate() {
        int curVersionCode = getVersionCode(mContext);
        int newVersionCode = HttpclientUtils.getVersion();
        Log.i("Rowan", "--here--newversion" + newVersionCode);
        // Strict comparison: installed 5 against remote 6 gives true, while 6 against 6 or 7
        // against 6 gives false.
        return newVersionCode > curVersionCode;
    }

    private int getVersionCode(Context context) {
        // If the package lookup throws, the error is logged and 0 is returned, so any remote
        // version above 0 then counts as newer.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            L.e(e.getMessage());
        }
        return versionCode;
    }

    public void showUpdateDaliog(String content) {
        DialogFactroy.createDialog(mContext, Effectstype.Slidetop,
                R.drawable.ic_launcher, "升级提示",
                content, "立刻升级", "下次再说", false,
                new DialogFactroy.OnCustomeDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // The service is started with a bare Intent carrying no extras, so
                        // anything it needs must come from elsewhere.
                        Intent intent = new Intent(mContext, DownloadApkService.class);
                        mContext.startService(intent);
                    }

                    @Override
                    public void onCancleClick() {

                    }
                });
    }
}

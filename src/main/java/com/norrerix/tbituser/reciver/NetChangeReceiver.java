/*
 * Watches Wi-Fi broadcasts to start DownloadApkService when Wi-Fi connects and to announce a Wi-Fi
 * loss while a download runs. It reads and writes flags on the MyApplication object (needRestart,
 * netMode, downloading) and passes Wi-Fi connect and disconnect on to local broadcasts. Wi-Fi
 * on/off broadcasts are only logged; network-state broadcasts drive the rest.
 */
package com.norrerix.tbituser.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.Utils.UtilsSharedPreferwnces;
import com.norrerix.tbituser.base.MyApplication;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.service.DownloadApkService;

public class NetChangeReceiver extends BroadcastReceiver {

    private static final String TAG = NetChangeReceiver.class.getSimpleName();
    private boolean hasWifiConnected;           // 是否有有效的wifi连接
    private MyApplication glob;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeInfo = conMan.getActiveNetworkInfo();
        // The flags live on the application object, not in this receiver, so they outlast a single
        // onReceive call.
        glob = (MyApplication) context.getApplicationContext();
        // 监听wifi的打开与关闭，与wifi的连接无关
        String action = intent.getAction();
        L.i(TAG, "--NetChangeReceiver action = " + action);
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra reads as 0; the one listed case, disabled, does nothing.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            L.i(TAG, "--NetChangeReceiver wifiState" + wifiState);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    break;
            }
        }
        // 监听wifi的连接状态即是否连上了一个有效无线路由
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A broadcast without the network info extra skips all connect and disconnect
            // handling.
            if (null != parcelableExtra) {
                // 获取联网状态的NetworkInfo对象
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                // 获取的State对象则代表着连接成功与否等状态
                NetworkInfo.State state = networkInfo.getState();
                // 判断网络是否已经连接
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                L.i(TAG, "--NetChangeReceiver isConnected" + isConnected);
                if (isConnected) {
                    L.i(TAG, "--NetChangeReceiver 开始下载线程");
                    L.i(TAG, "--NetChangeReceiver wifi重连" + UtilsSharedPreferwnces.readBooleanInfo(context, Constant.SP_EDIT_KEY_OF_IS_WIFI_DOWNLOAD)
                            + " " + glob.needRestart + " " + glob.netMode +  glob.downloading);
                    // This local broadcast goes out on every CONNECTED event, before and whatever
                    // the restart check below decides.
                    Intent intentW = new Intent(Constant.BROACAST_WIFI_CONNECTED);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentW);
                    // All four must hold: the stored Wi-Fi download preference, needRestart,
                    // netMode, and no download running. For example, true, true, true and
                    // downloading false starts the service and sets downloading, so a second
                    // CONNECTED broadcast does not start it again.
                    if (UtilsSharedPreferwnces.readBooleanInfo(context, Constant.SP_EDIT_KEY_OF_IS_WIFI_DOWNLOAD) && glob.needRestart && glob.netMode && !glob.downloading) {
                        L.i(TAG, "--NetChangeReceiver 启动下载");
                        context.startService(new Intent(context, DownloadApkService.class));
                        glob.downloading = true;
                    }
                } else {
                    L.i(TAG, "--NetChangeReceiver 未连接到有效wifi");
                    // The disconnect broadcast goes out only while downloading is true; the flag
                    // itself is not cleared here.
                    if (glob.downloading) {
                        Intent intentW = new Intent(Constant.BROACAST_WIFI_DISCONNECTED);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intentW);
                    }
                }
            }
        }
    }
}

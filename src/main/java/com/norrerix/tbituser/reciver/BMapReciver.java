/*
 * Shows a long toast for two exact broadcast actions, a map key check failure and a network error,
 * and ignores any other action.
 */
package com.norrerix.tbituser.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norrerix.tbituser.Utils.L;

/**
 * 功能：接收百度地图SDK的验证失败与网络错误广播
 */

public class BMapReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        if (s.equals("permission check error")) {
            L.d("Hammer", "++== 验证失败，相应处理  ===");
            Toast.makeText(context, "百度地图验证失败  ", Toast.LENGTH_LONG).show();

        } else if (s.equals("network error")) {
            L.d("Hammer", "++== 网络错误  ===");
            Toast.makeText(context, " 网络错误  ", Toast.LENGTH_LONG).show();
        }

    }

}

/*
 * Declares a broadcast receiver whose onReceive is empty, so every broadcast delivered to it is
 * accepted and dropped.
 */
package com.norrerix.tbituser.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GeTuiPushReciver extends BroadcastReceiver {
    private static final String TAG = GeTuiPushReciver.class.getSimpleName();

    public GeTuiPushReciver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }


}

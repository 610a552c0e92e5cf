package com.norrerix.tbituser.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service GeTui runs its push connection in.
 */
public class MyPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

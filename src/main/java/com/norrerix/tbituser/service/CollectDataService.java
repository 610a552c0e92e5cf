package com.norrerix.tbituser.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service the main map binds to for collected data; a binder hands out the service.
 */
public class CollectDataService extends Service {
    private final MyBinder binder = new MyBinder();

    public class MyBinder extends Binder {
        public CollectDataService getService() {
            return CollectDataService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

// Plain stand-in for Firebase's FirebaseMessagingService base class: a Service whose callbacks are never invoked here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with a new registration token (never, with this stand-in). */
    public void onNewToken(String token) {
    }

    /** Called for each received message (never, with this stand-in). */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}

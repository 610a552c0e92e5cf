package com.norrerix.gps_kotlin.push.getui

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The service the push SDK runs its connection in.
 */
class MyPushService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}

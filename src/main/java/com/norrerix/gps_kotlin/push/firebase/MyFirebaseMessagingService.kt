/*
 * Receives Firebase Cloud Messaging callbacks. When a new registration token arrives, it is stored
 * in FireBasePushClient.clientId, but only if it is non-null and non-empty. Incoming messages are
 * only logged: the sender, the data map when present, and the notification body. Nothing is shown
 * to the user.
 */
package com.norrerix.gps_kotlin.push.firebase

import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.norrerix.gps_kotlin.push.factory.FireBasePushClient

class MyFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        private val TAG: String = MyFirebaseMessagingService::class.java.simpleName
    }
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        Log.d(TAG, "Refreshed token: $token")
        sendRegistrationToServer(token)
    }
    /**
     * A null or empty token is dropped, so clientId keeps whatever value it already had rather
     * than being cleared.
     */
    private fun sendRegistrationToServer(refreshedToken:String?) {
        if (refreshedToken != null) {
            if (refreshedToken.length>0){
                FireBasePushClient.clientId = refreshedToken
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.notification?.body)
        }
    }
}

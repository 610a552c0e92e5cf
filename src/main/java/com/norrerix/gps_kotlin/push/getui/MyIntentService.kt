package com.norrerix.gps_kotlin.push.getui

import android.content.Context
import com.igexin.sdk.GTIntentService
import com.norrerix.gps_kotlin.push.factory.GeTuiPushClient

/**
 * Receives the push SDK's events; a new client id goes to the push client.
 */
class MyIntentService : GTIntentService() {

    override fun onReceiveClientId(context: Context?, clientid: String?) {
        if (!clientid.isNullOrEmpty()) GeTuiPushClient.clientId = clientid
    }
}

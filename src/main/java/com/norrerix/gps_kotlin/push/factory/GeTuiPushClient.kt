/*
 * Push client backed by the GeTui SDK. First access to the object initializes the SDK with the
 * app's push and intent services. clientId then reads the SDK's id and falls back to the locally
 * cached one.
 */
package com.norrerix.gps_kotlin.push.factory

import android.content.Context
import com.igexin.sdk.PushManager
import com.norrerix.gps_kotlin.push.getui.MyIntentService
import com.norrerix.gps_kotlin.push.getui.MyPushService
import com.norrerix.gps_kotlin.utils.ContextUtil
import com.norrerix.gps_kotlin.utils.LocalLoader

object GeTuiPushClient : IPushClient {

    override var onClientIdUpdateCallback: ((clientId: String?) -> Unit)? = null

    init {
        initPush(ContextUtil.context)
    }

    /**
     * 本地缓存
     */
    private var localClientId: String? by LocalLoader("ge_tui_client_id") { _, _, newValue ->
        onClientIdUpdateCallback?.invoke(newValue)
    }

    /**
     * Called only from init, so the services and settings are registered once for the object's
     * lifetime.
     */
    private fun initPush(context: Context) {
        PushManager.getInstance().initialize(context, MyPushService::class.java)
        PushManager.getInstance().registerPushIntentService(context, MyIntentService::class.java)
        PushManager.getInstance().setHeartbeatInterval(context, 5)
        PushManager.getInstance().setPrivacyPolicyStrategy(context, false)
    }

    override var clientId: String?
        get() {
            val clientId = PushManager.getInstance().getClientid(ContextUtil.context)
            // When the SDK returns no id, the cached value is used. The setter writes only that
            // cache.
            return clientId ?: localClientId
        }
        set(value) {
            localClientId = value
        }
}

/*
 * Picks the push client by host region and keeps it current. init binds this object to Apollo
 * events and installs a callback that emits client_id_update. On host_update the old client's
 * callback is cleared and a client is chosen again.
 */
package com.norrerix.gps_kotlin.push.factory

import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.annotations.Receive
import com.norrerix.gps_kotlin.network.Host

object PushClientProvider {

    lateinit var pushClient: IPushClient
        private set

    /**
     * Must run before pushClient is read, or the lateinit access throws.
     */
    fun init() {
        Apollo.bind(this)
        pushClient = createPushClient()
        pushClient.onClientIdUpdateCallback = {
            Apollo.emit("client_id_update")
        }
    }

    @Receive("host_update")
    fun onHostUpdate() {
        // 切换前先移除旧client的回调
        pushClient.onClientIdUpdateCallback = null
        // Both clients are singleton objects, so switching back reuses the earlier instance and
        // its cached id.
        pushClient = createPushClient()
        pushClient.onClientIdUpdateCallback = {
            Apollo.emit("client_id_update")
        }
    }

    /**
     * 创建推送client
     */
    private fun createPushClient() = if (Host.isFromOverseas()) FireBasePushClient else GeTuiPushClient
}

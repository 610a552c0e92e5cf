/*
 * Push client backed by Firebase. The object initializes FirebaseApp on first access and reports
 * the live token, falling back to the cached id.
 */
package com.norrerix.gps_kotlin.push.factory

import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.norrerix.gps_kotlin.utils.ContextUtil
import com.norrerix.gps_kotlin.utils.LocalLoader

object FireBasePushClient : IPushClient {

    override var onClientIdUpdateCallback: ((String?) -> Unit)? = null

    init {
        FirebaseApp.initializeApp(ContextUtil.context)
    }

    /**
     * 本地缓存
     */
    private var localClientId: String? by LocalLoader("fire_base_client_id") { _, _, newValue ->
        onClientIdUpdateCallback?.invoke(newValue)
    }

    override var clientId: String?
        get() = FirebaseInstanceId.getInstance().token ?: localClientId
        set(value) {
            // The getter still prefers the live token, so a stored value is read back only while
            // the token is null.
            localClientId = value
        }
}

package com.norrerix.gps_kotlin.push.factory

/**
 * 推送Client
 */
interface IPushClient {

    /**
     * Client id
     */
    var clientId: String?

    /**
     * Client id 更新回调
     */
    var onClientIdUpdateCallback: ((clientId: String?) -> Unit)?
}

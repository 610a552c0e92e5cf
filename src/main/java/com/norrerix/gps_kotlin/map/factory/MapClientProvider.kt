/*
 * Keeps one shared IMapClient, chosen by Host.isFromOverseas: GMapClient when true, BMapClient
 * otherwise. init() makes the first choice, and each host_update event chooses again.
 */
package com.norrerix.gps_kotlin.map.factory

import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.annotations.Receive
import com.norrerix.gps_kotlin.network.Host

object MapClientProvider {

    /**
     * This is lateinit, so reading it before init() throws.
     */
    lateinit var mapClient: IMapClient
        private set


    fun init() {
        Apollo.bind(this)
        mapClient = createAppClient()
    }

    @Receive("host_update")
    fun onHostUpdate() {
        mapClient = createAppClient()
    }

    private fun createAppClient(): IMapClient {
        return if (Host.isFromOverseas())
            GMapClient
        else BMapClient
    }
}

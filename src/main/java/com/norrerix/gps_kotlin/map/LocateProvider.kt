/*
 * Holds the app-wide ILocation client and rebuilds it whenever a host_update event arrives.
 */
package com.norrerix.gps_kotlin.map

import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.annotations.Receive
import com.norrerix.gps_kotlin.utils.ContextUtil

object LocateProvider {

    lateinit var location: ILocation
        private set

    /**
     * Must run before location is read, since the lateinit property throws until assigned.
     */
    fun init() {
        Apollo.bind(this)
        location = createLocate()
    }

    @Receive("host_update")
    fun onHostUpdate() {
        // The old client is destroyed before it is replaced, so references taken earlier point to
        // a destroyed client.
        location.destroy()
        location = createLocate()
    }

    private fun createLocate() = LocateFactory.createClient(ContextUtil.context)

}

/*
 * Wraps a mutable list of Server entries that callers can change in place.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

data class ServerList(val ServerList: MutableList<Server>)

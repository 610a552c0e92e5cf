/*
 * Customisation points: holder factory, init action, navigation and locale source.
 */
package com.norrerix.gps_kotlin.config

interface IConfig {

    fun getViewHolderFactory() :IViewHolderFactory

    fun getInit():() -> Unit

    fun getIARoute():IARoute

    fun getILocal():ILocal
}

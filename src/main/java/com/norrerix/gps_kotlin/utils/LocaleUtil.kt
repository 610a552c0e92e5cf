/*
 * Each property re-reads the configuration's locale on every access and never caches a value.
 */
package com.norrerix.gps_kotlin.utils

import com.norrerix.gps_kotlin.config.Config

/**
 * The locale that the configuration supplies.
 */
object LocaleUtil {
    val language get() = Config.getILocal().getLanguage()
    val country get() = Config.getILocal().getCountry()
    val serviceLanguage get() = Config.getILocal().getServiceLanguage()
}

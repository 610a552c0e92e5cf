/*
 * Reads the default locale. For Chinese, the service language is the country code; otherwise it is
 * the language code.
 */
package com.norrerix.gps_kotlin.config

import java.util.Locale

class DefaultLocal : ILocal {

    override fun getLanguage() = Locale.getDefault().language ?:""
    override fun getCountry() = Locale.getDefault().country ?:""
    override fun getServiceLanguage() = if(getLanguage().equals("zh",true)) getCountry() else getLanguage()

}

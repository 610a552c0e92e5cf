/*
 * Locale source from which server language identifiers are derived.
 */
package com.norrerix.gps_kotlin.config

interface ILocal{

    fun getLanguage() :String
    fun getCountry() :String

    /**
     * 获取服务端国际化使用的语言标识
     * 如果是中文则为country
     * 其他语言为language
     */
    fun getServiceLanguage() :String

}

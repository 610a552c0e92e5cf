/*
 * Stores the server base URL under the "host" preference, with a default chosen by locale country.
 * It broadcasts an Apollo "host_update" event whenever the URL is set.
 */
package com.norrerix.gps_kotlin.network

import com.lorsalix.apollo.core.Apollo
import com.norrerix.gps_kotlin.GApplication
import com.norrerix.gps_kotlin.utils.LocaleUtil
import com.norrerix.gps_kotlin.utils.SpUtil
import okhttp3.HttpUrl

object Host{
    private val spUtil = SpUtil.getInstance(GApplication.context)

    fun get():String{
        return spUtil.find("host") ?: getDefaultUrl()
    }

    fun set(url:String){
        spUtil.saveOrUpdate("host", url)
        Apollo.emit("host_update")
    }

    /**
     * Compares parsed HttpUrl values, so spelling differences the parser normalizes still match.
     * An unparsable url parses to null and returns false.
     */
    fun isFromChina(url:String = get()):Boolean{
        return HttpUrl.parse(url) == HttpUrl.parse("http://www.cn-tracking.example/")
    }

    fun isFromOverseas(url:String = get()):Boolean{
        return HttpUrl.parse(url) == HttpUrl.parse("http://www.overseas-tracking.example/")
    }

    /**
     * Country "cn" in any letter case selects the China URL.
     */
    private fun getDefaultUrl():String{
        return if("cn".equals(LocaleUtil.country, ignoreCase = true)){
            "http://www.cn-tracking.example/"
        }else {
            "http://www.overseas-tracking.example/"
        }
    }
}

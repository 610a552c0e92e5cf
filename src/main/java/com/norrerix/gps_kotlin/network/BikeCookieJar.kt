/*
 * Keeps cookies in memory, keyed by the exact response URL. Only requests to the login and
 * auth-code addresses get stored cookies back; every other request is sent with none.
 */
package com.norrerix.gps_kotlin.network

import android.text.TextUtils
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class BikeCookieJar : CookieJar {
    private val cookieStore=HashMap<HttpUrl, List<Cookie>>()
    private var loginCookie:List<Cookie>?=null
    /**
     * Each save replaces the earlier list for that URL. Only cookies from the auth-code response
     * become loginCookie, which both allowed requests then reuse.
     */
    override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
        cookieStore[url]=cookies
        if (TextUtils.equals(url.toString(),"http://www.fleetcloud.example/sms/sendAuthCode.do")){
            loginCookie=cookieStore[url]
        }
    }

    override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
        //仅登录和发送验证码请求携带保存的Cookie
        return if (TextUtils.equals(url.toString(),"http://www.fleetcloud.example/user/login.do") || TextUtils.equals(url.toString(),"http://www.fleetcloud.example/sms/sendAuthCode.do")) {
            (if (loginCookie!=null) loginCookie else ArrayList<Cookie>())as MutableList<Cookie>
        }else{
            // Every other URL gets a fresh empty list, so session cookies are never sent to the
            // API paths.
            ArrayList()
        }

    }
}

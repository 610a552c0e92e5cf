package com.norrerix.gps_kotlin.network

import java.net.URI
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * token cookie 永久化
 * @see okhttp3.CookieJar
 */
class SaveTokenCookieJar : CookieJar {

    /**
     * Login responses are recognised by URL suffix, so a query string or trailing slash stops the
     * match.
     */
    private val loginPath = "accountAction!loginNoType.do"

    /**
     * 缓存Host对应的Cookie
     */
    private val cookieStore: MutableMap<String, List<Cookie>> by lazy {
        val host = Host.get()
        // Seeded once, on first use, with the persisted login cookies for the current host only.
        mutableMapOf(URI.create(host).authority to CookieStore.resaveCookie())
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Keyed by authority (host:port); cookies from each response replace stored cookies of the
        // same name and keep the others.
        val authority = url.uri().authority
        val names = cookies.map { it.name() }.toSet()
        cookieStore[authority] = cookieStore[authority].orEmpty().filter { it.name() !in names } + cookies
        if (isLoginUrl(url)) {
            saveLoginCookies(cookies)
        }
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> =
        cookieStore[url.uri().authority].orEmpty()

    private fun isLoginUrl(url: HttpUrl) = url.toString().endsWith(loginPath)

    private fun saveLoginCookies(cookies: List<Cookie>) {
        CookieStore.saveCookie(cookies)
    }
}

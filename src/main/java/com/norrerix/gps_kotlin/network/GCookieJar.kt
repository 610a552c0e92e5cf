/*
 * Keeps cookies in memory only, keyed by the URL's authority string, so they are lost when the
 * process ends.
 */
package com.norrerix.gps_kotlin.network

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class GCookieJar: CookieJar{

    private val cookieStore by lazy {
        mutableMapOf<String, List<Cookie>>()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
        val key = url.uri().authority
        // Same-named cookies are replaced: stored a=1,b=2 plus new b=3 gives a=1,b=3.
        val kept = cookieStore[key].orEmpty().filter { old -> cookies.none { it.name() == old.name() } }
        this.cookieStore[key] = kept + cookies
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return cookieStore[url.uri().authority] ?: emptyList()
    }

}

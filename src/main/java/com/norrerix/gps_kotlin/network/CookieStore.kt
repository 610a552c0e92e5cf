/*
 * Converts OkHttp cookies to a Gson-serializable snapshot and back, and persists the login cookies
 * as one JSON array under the "login_cookie" preference key. saveCookie snapshots each cookie and
 * overwrites the stored array. resaveCookie parses that array back, rebuilds each entry with
 * toCookie, and returns an empty list when nothing is stored.
 */
package com.norrerix.gps_kotlin.network

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.norrerix.bleaccount.util.gson
import com.norrerix.gps_kotlin.GApplication
import com.norrerix.gps_kotlin.utils.SpUtil
import java.io.Serializable
import okhttp3.Cookie

class CookieStore(cookie:Cookie):Serializable{
    @SerializedName("name")
    var name:String? = cookie.name()
    @SerializedName("value")
    var value:String? = cookie.value()
    @SerializedName("expiresAt")
    var expiresAt:Long = cookie.expiresAt()
    @SerializedName("domain")
    var domain:String? = cookie.domain()
    @SerializedName("path")
    var path:String? = cookie.path()
    @SerializedName("secure")
    var isSecure:Boolean = cookie.secure()
    @SerializedName("httpOnly")
    var isHttpOnly:Boolean = cookie.httpOnly()
    @SerializedName("hostOnly")
    var isHostOnly:Boolean = cookie.hostOnly()
    @SerializedName("persistent")
    var isPersistent:Boolean = cookie.persistent()

    /**
     * A cookie is rebuilt as a session cookie unless isPersistent is set, so expiresAt is ignored
     * otherwise. isHostOnly chooses hostOnlyDomain over domain, which keeps the original
     * domain-matching rule.
     */
    fun toCookie():Cookie{
        val builder = Cookie.Builder()
                .name(name)
                .value(value)
                .path(path)
        if(isSecure){
            builder.secure()
        }
        if(isPersistent){
            builder.expiresAt(expiresAt)
        }
        if(isHttpOnly){
            builder.httpOnly()
        }
        if(isHostOnly){
            builder.hostOnlyDomain(domain)
        }else{
            builder.domain(domain)
        }
        return builder.build()
    }

    override fun toString():String{
        return gson.toJson(this)
    }

    companion object {
        fun saveCookie(cookies: List<Cookie>){
            val sp = SpUtil.getInstance(GApplication.context)
            val cookieStores = cookies.map {
                CookieStore(it)
            }
            // Replaces any earlier value; an empty input list stores an empty JSON array.
            sp.saveOrUpdate("login_cookie", gson.toJson(cookieStores))
        }

        fun resaveCookie():List<Cookie>{
            val cookies = ArrayList<Cookie>()
            val sp = SpUtil.getInstance(GApplication.context)
            val cookiesInfo = sp.find("login_cookie")
            if(cookiesInfo != null){
                // Any JSON or Cookie.Builder failure is swallowed. Cookies rebuilt before the
                // failing entry are still returned, and later ones are lost. The TypeToken keeps
                // the List element type that erasure would otherwise drop.
                try {
                    val cookieStores = gson.fromJson<List<CookieStore>>(cookiesInfo,
                            object: TypeToken<List<CookieStore>>(){}.type)

                    cookieStores?.forEach {
                        cookies.add(it.toCookie())
                    }
                }catch (e:Exception){
                    // ignore
                }
            }
            return cookies
        }
    }
}

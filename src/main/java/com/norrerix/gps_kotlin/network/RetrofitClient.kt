/*
 * Builds the single OkHttpClient and the Retrofit ApiService used for API calls, pointed at the
 * host from Host, and rebuilds the service when the base URL changes. The order of the companion's
 * properties matters: okHttpClient is assigned before client. Creating client forces the lazy
 * singleton, whose constructor runs initRetrofit and reads okHttpClient.
 */
package com.norrerix.gps_kotlin.network

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.norrerix.gps_kotlin.GApplication
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.update.converter.CompositeConverterFactory
import com.norrerix.gps_kotlin.update.converter.UqConverterAdapter
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

class RetrofitClient private constructor(){
    /**
     * Mutable so setBaseUrl can swap in a Retrofit for another base URL while reusing
     * okHttpClient.
     */
    var retrofit:Retrofit = initRetrofit(Host.get())

    companion object {
        /**
         * 超时时间, 默认20s
         */
        private var DEFAULT_TIMEOUT:Long = 20

        private val instance by lazy {
            Holder.INSTANCE
        }

        val okHttpClient:OkHttpClient = initOkHttpClient()

        // Re-assigned by setBaseUrl; code that read client earlier keeps calling the old base URL.
        var client:ApiService = createService(ApiService::class.java)

        private fun<T> createService(serviceClass:Class<T>):T{
            return instance.retrofit.create(serviceClass)
        }

        // Retrofit.Builder.baseUrl throws on a malformed URL before Host.set runs, so a bad value
        // leaves the stored host unchanged.
        fun setBaseUrl(baseUrl:String){
            instance.retrofit = initRetrofit(baseUrl)
            client = createService(ApiService::class.java)
            Host.set(baseUrl)
        }

        private fun initRetrofit(baseUrl:String):Retrofit{
            return Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(CompositeConverterFactory.create(UqConverterAdapter(Gson())))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
        }

        private fun initOkHttpClient():OkHttpClient{
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BASIC

            return OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .addNetworkInterceptor(StethoInterceptor())
                    .addInterceptor({
                        chain ->
                        val request = chain.request()
                        val response = chain.proceed(request)

                        // Treats a 2xx reply with an empty body as an expired login.
                        // Content-Length 0 or a missing body throws NetworkErr. An unknown length
                        // (-1, as with a chunked body) passes through.
                        if(response.isSuccessful
                                && ((response.body()?.contentLength() ?: 0L) == 0L)){
                            throw NetworkErr(-1, GApplication.context.getString(R.string.auth_expired))
                        }else {
                            response
                        }
                    })
                    .retryOnConnectionFailure(true)
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .cookieJar(SaveTokenCookieJar())
                    .build()
        }
    }

    /**
     * Holds the instance, which is created on first access through instance during companion
     * initialization.
     */
    private object Holder{
        var INSTANCE = RetrofitClient()
    }
}

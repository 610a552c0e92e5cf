package com.norrerix.gps_kotlin

import android.app.Application
import android.content.Context
import com.baidu.mapapi.SDKInitializer
import com.lorsalix.apollo.core.Apollo
import com.norrerix.gps_kotlin.config.Config
import com.norrerix.gps_kotlin.map.LocateProvider
import com.norrerix.gps_kotlin.map.factory.MapClientProvider
import com.norrerix.gps_kotlin.push.factory.PushClientProvider
import com.norrerix.gps_kotlin.utils.ContextUtil
import io.reactivex.android.schedulers.AndroidSchedulers

class GApplication : Application() {

    companion object {
        lateinit var context: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        ContextUtil.init(this)
        Apollo.init(AndroidSchedulers.mainThread(), this)
        Config.getInit().invoke()
        // The map SDK needs its context before any map view is inflated.
        SDKInitializer.initialize(this)
        // LocateProvider creates its client through the map client, so the map client comes first.
        MapClientProvider.init()
        LocateProvider.init()
        PushClientProvider.init()
    }
}

package com.norrerix.gps_kotlin

import android.content.Context
import com.baidu.mapapi.SDKInitializer
import com.lorsalix.apollo.core.Apollo
import com.norrerix.gps_kotlin.config.Config
import com.norrerix.gps_kotlin.map.LocateProvider
import com.norrerix.gps_kotlin.map.factory.MapClientProvider
import com.norrerix.gps_kotlin.push.factory.PushClientProvider
import com.norrerix.gps_kotlin.utils.ContextUtil
import com.norrerix.tbituser.base.MyApplication
import io.reactivex.android.schedulers.AndroidSchedulers

// The older Java screens (com.norrerix.tbituser) run in the same process and reach it as MyApplication.
class GApplication : MyApplication() {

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

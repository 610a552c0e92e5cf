/*
 * Supplies the default implementations behind Config: one router, one locale source and the car
 * holder factory. It also supplies an init action that, when invoked, installs a Glide image
 * loader.
 */
package com.norrerix.gps_kotlin.config

import com.norrerix.preview.GlideImageLoader
import com.norrerix.preview.ImageConfig

object DefaultConfig :IConfig{

    private val init: () -> Unit = {
        ImageConfig.setImageLoader(GlideImageLoader())
    }
    private val iARoute = DefaultARouter()
    private val iLocal = DefaultLocal()
    private val viewHolderFactory = DefaultViewHolderFactory

    override fun getViewHolderFactory() = viewHolderFactory
    override fun getILocal() = iLocal
    override fun getIARoute() = iARoute
    override fun getInit() :() -> Unit= init

}

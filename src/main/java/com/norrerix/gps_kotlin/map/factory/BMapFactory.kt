/*
 * Creates Baidu-backed implementations of the app's map abstractions. Each option and descriptor
 * method builds a fresh Baidu SDK object and wraps it in the matching app wrapper, so callers get
 * a new, independent instance on every call. The descriptor methods differ only in the
 * BitmapDescriptorFactory source they use: an in-memory Bitmap, an asset name, a file name, an
 * absolute path or a resource id.
 */
package com.norrerix.gps_kotlin.map.factory

import android.content.Context
import android.graphics.Bitmap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.PolylineOptions
import com.norrerix.gps_kotlin.map.BBitmapDescriptor
import com.norrerix.gps_kotlin.map.BLocate
import com.norrerix.gps_kotlin.map.BMarkerOptionWrapper
import com.norrerix.gps_kotlin.map.BPolylineOptionWrapper

object BMapFactory:IMapFactory{
    /**
     * Returns a new BLocate bound to the given context on each call.
     */
    override fun createClient(context: Context): BLocate {
        return BLocate(context)
    }

    override fun createMarkerOption(): BMarkerOptionWrapper {
        return BMarkerOptionWrapper(MarkerOptions())
    }

    override fun createPolylineOption(): BPolylineOptionWrapper {
        return BPolylineOptionWrapper(PolylineOptions())
    }

    override fun createBitmapDescriptor(bitmap: Bitmap): BBitmapDescriptor {
        return BBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(bitmap))
    }

    override fun createAssetDescriptor(assetName: String): BBitmapDescriptor {
        return BBitmapDescriptor(BitmapDescriptorFactory.fromAsset(assetName))
    }

    override fun createFileDescriptor(fileName: String): BBitmapDescriptor {
        return BBitmapDescriptor(BitmapDescriptorFactory.fromFile(fileName))
    }

    override fun createPathDescriptor(absolutePath: String): BBitmapDescriptor {
        return BBitmapDescriptor(BitmapDescriptorFactory.fromPath(absolutePath))
    }

    override fun createResDescriptor(res: Int): BBitmapDescriptor {
        return BBitmapDescriptor(BitmapDescriptorFactory.fromResource(res))
    }
}

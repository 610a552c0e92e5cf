/*
 * Creates marker icons without the caller knowing which map SDK is active. Every method forwards
 * to MapClientProvider.mapClient, which is read at call time, so each descriptor belongs to
 * whichever client is current at that moment.
 */
package com.norrerix.gps_kotlin.map

import android.graphics.Bitmap
import com.norrerix.gps_kotlin.map.factory.MapClientProvider

object DescriptorFactory {
    fun createBitmapDescriptor(bitmap: Bitmap): IBitmapDescriptor {
        // The result's provide() type depends on the client. The Baidu wrappers cast it to a Baidu
        // BitmapDescriptor.
        return MapClientProvider.mapClient.createBitmapDescriptor(bitmap)
    }

    fun createAssetDescriptor(assetName: String): IBitmapDescriptor {
        return MapClientProvider.mapClient.createAssetDescriptor(assetName)
    }

    fun createFileDescriptor(fileName: String): IBitmapDescriptor {
        return MapClientProvider.mapClient.createFileDescriptor(fileName)
    }

    fun createPathDescriptor(absolutePath: String): IBitmapDescriptor {
        return MapClientProvider.mapClient.createPathDescriptor(absolutePath)
    }

    fun createResDescriptor(res: Int): IBitmapDescriptor {
        return MapClientProvider.mapClient.createResDescriptor(res)
    }
}

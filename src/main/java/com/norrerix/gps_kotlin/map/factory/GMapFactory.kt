/*
 * Builds Google Maps SDK objects and wraps them in the app's own types, so code written against
 * IMapFactory never handles SDK classes directly. The object holds no state, and every call
 * creates and wraps a new instance.
 */
package com.norrerix.gps_kotlin.map.factory

import android.content.Context
import android.graphics.Bitmap

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.norrerix.gps_kotlin.map.GBitmapDescriptor
import com.norrerix.gps_kotlin.map.GLocate
import com.norrerix.gps_kotlin.map.GMarkerOptionWrapper
import com.norrerix.gps_kotlin.map.GPolylineOptionWrapper

object GMapFactory : IMapFactory {

    override fun createClient(context: Context): GLocate {
        return GLocate(context)
    }

    override fun createMarkerOption(): GMarkerOptionWrapper {
        // Each call makes a new MarkerOptions, so settings made by one caller never reach another
        // caller's marker.
        return GMarkerOptionWrapper(MarkerOptions())
    }

    override fun createPolylineOption(): GPolylineOptionWrapper {
        return GPolylineOptionWrapper(PolylineOptions())
    }

    /**
     * The five descriptor methods differ only in where the image comes from: a Bitmap in memory,
     * an asset name, a file name, an absolute path or a resource id. BitmapDescriptorFactory needs
     * the Maps SDK initialized before these calls.
     */
    override fun createBitmapDescriptor(bitmap: Bitmap): GBitmapDescriptor {
        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        return GBitmapDescriptor(descriptor)
    }

    override fun createAssetDescriptor(assetName: String): GBitmapDescriptor {
        val descriptor = BitmapDescriptorFactory.fromAsset(assetName)
        return GBitmapDescriptor(descriptor)
    }

    override fun createFileDescriptor(fileName: String): GBitmapDescriptor {
        val descriptor = BitmapDescriptorFactory.fromFile(fileName)
        return GBitmapDescriptor(descriptor)
    }

    override fun createPathDescriptor(absolutePath: String): GBitmapDescriptor {
        val descriptor = BitmapDescriptorFactory.fromPath(absolutePath)
        return GBitmapDescriptor(descriptor)
    }

    override fun createResDescriptor(res: Int): GBitmapDescriptor {
        val descriptor = BitmapDescriptorFactory.fromResource(res)
        return GBitmapDescriptor(descriptor)
    }
}

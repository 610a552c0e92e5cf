/*
 * Declares how map objects are obtained without naming a map SDK: a location client, marker and
 * polyline option wrappers, and image descriptors from five kinds of source. GMapFactory
 * implements it with narrower return types, and IMapClient extends it.
 */
package com.norrerix.gps_kotlin.map.factory

import android.content.Context
import android.graphics.Bitmap

import com.norrerix.gps_kotlin.map.IBitmapDescriptor
import com.norrerix.gps_kotlin.map.ILocation
import com.norrerix.gps_kotlin.map.MarkerOptionWrapper
import com.norrerix.gps_kotlin.map.PolylineOptionWrapper

interface IMapFactory {

    fun createClient(context: Context): ILocation
    fun createMarkerOption(): MarkerOptionWrapper
    fun createPolylineOption(): PolylineOptionWrapper
    fun createBitmapDescriptor(bitmap: Bitmap): IBitmapDescriptor
    fun createAssetDescriptor(assetName: String): IBitmapDescriptor
    fun createFileDescriptor(fileName: String): IBitmapDescriptor
    fun createPathDescriptor(absolutePath: String): IBitmapDescriptor
    fun createResDescriptor(res: Int): IBitmapDescriptor
}

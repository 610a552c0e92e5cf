/*
 * Handle for a marker icon; its provide() yields the map SDK's own descriptor object.
 */
package com.norrerix.gps_kotlin.map

interface IBitmapDescriptor : IProvider{

}

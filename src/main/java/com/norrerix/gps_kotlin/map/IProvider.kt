/*
 * Exposes the wrapped map SDK object as Any; callers cast it to the concrete type.
 */
package com.norrerix.gps_kotlin.map

interface IProvider {
    fun provide():Any
}

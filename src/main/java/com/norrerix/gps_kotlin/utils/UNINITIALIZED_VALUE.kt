/*
 * Sentinel marking a delegate cache that has not read storage.
 */
package com.norrerix.gps_kotlin.utils

internal object UNINITIALIZED_VALUE

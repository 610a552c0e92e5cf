/*
 * Holds a mutable pair of float values, u and v.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

data class Anchor(var u: Float, var v: Float)

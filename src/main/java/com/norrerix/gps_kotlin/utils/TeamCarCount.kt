/*
 * Car counts for one team; unused defaults to zero.
 */
package com.norrerix.gps_kotlin.utils

data class TeamCarCount(val total: Int,
                        val online: Int,
                        val offline: Int,
                        val unused: Int = 0)

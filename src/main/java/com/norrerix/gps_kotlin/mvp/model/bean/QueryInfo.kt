/*
 * Pairs a query key with its help text as a value type.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

data class QueryInfo(val queryKey: String, val queryHlep: String)

/*
 * Presenter contract holding a view of type T, with start and stop hooks.
 */
package com.norrerix.gps_kotlin.base

interface BasePresenter<T> {
    var view: T
    fun onStart()
    fun onStop()
}

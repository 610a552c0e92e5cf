/*
 * Exposes Bluetooth connect, arm and disarm actions as Observables built from their OnSubscribe
 * classes, each run and observed on the Android main thread.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.ble.BleConnectOnSubscribe
import com.norrerix.gps_kotlin.ble.BleSetDefenceOnSubscribe
import com.norrerix.gps_kotlin.ble.BleUnsetDefenceOnSubscribe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object BleModel {
    /**
     * Connection needs the machine number and secret key; arm and disarm below take no arguments
     * and so depend on state the OnSubscribe classes hold.
     */
    fun connect(machineNO: String, secretKey: String): Observable<Boolean> =
        Observable.create(BleConnectOnSubscribe(machineNO, secretKey))
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .map { true }

    fun setDefence(): Observable<Boolean> =
        Observable.create(BleSetDefenceOnSubscribe())
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .map { true }

    fun unsetDefence(): Observable<Boolean> =
        Observable.create(BleUnsetDefenceOnSubscribe())
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .map { true }
}

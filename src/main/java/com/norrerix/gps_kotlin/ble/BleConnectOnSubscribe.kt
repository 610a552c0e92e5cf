/*
 * Rx source that connects to a bike by machine number and secret key through the Tbit BLE SDK. It
 * emits 0 and completes when the connection result is 0, and otherwise fails with BleError.
 */
package com.norrerix.gps_kotlin.ble

import android.util.Log
import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.tbitblesdk.Bike.model.BikeState
import com.norrerix.tbitblesdk.Bike.services.command.callback.StateCallback
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class BleConnectOnSubscribe(private val machineNO: String, private val secretKey: String) : ObservableOnSubscribe<Int> {

    override fun subscribe(e: ObservableEmitter<Int>) {
        TbitBle.connect(machineNO, secretKey, object : ResultCallback {
            override fun onResult(resultCode: Int) {
                Log.i("ddd", "onResult: " + resultCode)
                // A result that arrives after the subscriber has disposed is dropped.
                if (!e.isDisposed) {
                    if (resultCode == 0) {
                        e.onNext(resultCode)
                        e.onComplete()
                    } else {
                        e.onError(BleError(resultCode, "ble connect failed"))
                    }
                }
            }
        }, object : StateCallback {
            // State updates are received but ignored, so this source reports only the connection
            // result.
            override fun onStateUpdated(bikeState: BikeState) {

            }
        })
    }
}

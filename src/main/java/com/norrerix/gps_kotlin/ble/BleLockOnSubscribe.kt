/*
 * Rx source that sends a lock command through the Tbit BLE SDK and ends on its result. Code 0
 * emits 0 and completes, any other code fails with BleError, and results that arrive after
 * disposal are dropped.
 */
package com.norrerix.gps_kotlin.ble

import android.util.Log
import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class BleLockOnSubscribe : ObservableOnSubscribe<Int> {

    override fun subscribe(e: ObservableEmitter<Int>) {
        TbitBle.lock(object : ResultCallback {
            override fun onResult(resultCode: Int) {
                Log.i("ddd", "onResult: " + resultCode)
                if (!e.isDisposed) {
                    if (resultCode == 0) {
                        e.onNext(resultCode)
                        e.onComplete()
                    } else {
                        e.onError(BleError(resultCode, "ble lock failed"))
                    }
                }
            }
        })
    }
}

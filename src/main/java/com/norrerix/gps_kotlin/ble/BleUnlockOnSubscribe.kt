/*
 * Wraps TbitBle.unlock in an Observable. A result code of 0 is emitted and the stream completes.
 * Any other code becomes a BleError that carries the code.
 */
package com.norrerix.gps_kotlin.ble

import android.util.Log
import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class BleUnlockOnSubscribe : ObservableOnSubscribe<Int> {
    override fun subscribe(e: ObservableEmitter<Int>) {
        TbitBle.unlock(ResultCallback {
            Log.i("ddd", "onResult: $it")
            // Nothing is emitted once the subscriber has disposed.
            if (!e.isDisposed) {
                if (it == 0) {
                    e.onNext(it)
                    e.onComplete()
                } else {
                    e.onError(BleError(it, "ble unlock failed"))
                }
            }
        })
    }
}

/*
 * Base for one-shot Rx sources that send a common command through the Tbit BLE SDK. Subclasses
 * supply the command id, the key, optional value bytes and the message used on failure. Each
 * subscription sends the command once and ends when the SDK returns its result.
 */
package com.norrerix.gps_kotlin.ble

import android.util.Log
import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.tbitblesdk.Bike.services.command.callback.SimpleCommonCallback
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

abstract class BleCommonSetOnSubscribe : ObservableOnSubscribe<Int> {

    protected abstract val commandId: Byte

    protected abstract val key: Byte

    protected abstract val value: Array<Byte>?

    protected abstract val errorMsg: String?

    override fun subscribe(e: ObservableEmitter<Int>) {
        TbitBle.commonCommand(commandId, key, value, SimpleCommonCallback(object : ResultCallback {
            override fun onResult(resultCode: Int) {
                Log.i("ddd", "onResult: " + resultCode)
                // Result code 0 emits 0 and then completes, and any other code fails with
                // BleError. A result that arrives after disposal is dropped.
                if (!e.isDisposed) {
                    if (resultCode == 0) {
                        e.onNext(resultCode)
                        e.onComplete()
                    } else {
                        e.onError(BleError(resultCode, errorMsg))
                    }
                }
            }
        }))
    }
}

// Plain stand-in for the tracker BLE SDK's command callback: wraps a ResultCallback.
package com.norrerix.tbitblesdk.Bike.services.command.callback;

import com.norrerix.tbitblesdk.protocol.callback.ResultCallback;

public class SimpleCommonCallback {

    private final ResultCallback resultCallback;

    public SimpleCommonCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /** Forwards the command's result code. */
    public void onResult(int resultCode) {
        if (resultCallback != null) {
            resultCallback.onResult(resultCode);
        }
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }
}

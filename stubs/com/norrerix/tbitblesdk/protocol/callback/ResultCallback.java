// Plain stand-in for the tracker BLE SDK's result callback (a SAM interface: 0 = success, negative = error code).
package com.norrerix.tbitblesdk.protocol.callback;

public interface ResultCallback {
    void onResult(int resultCode);
}

// Plain stand-in for the tracker BLE SDK's scan callback.
package com.norrerix.tbitblesdk.bluetooth.scanner;

import android.bluetooth.BluetoothDevice;

public interface ScannerCallback {
    void onScanStart();

    void onScanStop();

    void onScanCanceled();

    void onDeviceFounded(BluetoothDevice device, int rssi, byte[] broadcastData);
}

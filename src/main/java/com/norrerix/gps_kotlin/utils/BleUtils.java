/*
 * Helpers that check for Bluetooth Low Energy support, get the Bluetooth adapter and ask the user
 * to turn Bluetooth on.
 */
package com.norrerix.gps_kotlin.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public class BleUtils {

    public static boolean isBleOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The default adapter is null on devices without Bluetooth, and that case reads as not
        // opened.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 判断设备是否支持BLE
     */
    public static boolean checkIfSupportBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static BluetoothAdapter getAdapter(Context context) {
        // BluetoothManager is available from API 18 on; older versions fall back to the static
        // default adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        } else {
            return BluetoothAdapter.getDefaultAdapter();
        }
    }

    /**
     * 打开蓝牙
     *
     * @param requestCode
     */
    public static void enableBluetooth(Activity context, int requestCode) {
        // The system enable dialog is launched only when the adapter is missing or off, and the
        // user's answer comes back to the activity's onActivityResult with requestCode.
        if (getAdapter(context) == null || !getAdapter(context).isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivityForResult(enableBtIntent, requestCode);
        }
    }
}

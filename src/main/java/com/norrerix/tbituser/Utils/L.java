package com.norrerix.tbituser.Utils;

import android.util.Log;

/**
 * Log switch of the app: logs through android.util.Log only while isDebug is set.
 */
public class L {
    public static boolean isDebug = true;
    private static final String TAG = "GPSUser";

    public static void d(String msg) {
        if (isDebug) Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void i(String msg) {
        if (isDebug) Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void e(String msg) {
        if (isDebug) Log.e(TAG, msg);
    }
}

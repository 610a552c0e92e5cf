// Plain stand-in for the Baidu map SDK (not the real SDK): start-up entry point; it only remembers the context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static volatile Context appContext;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

}

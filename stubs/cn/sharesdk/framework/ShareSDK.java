// Plain stand-in for ShareSDK's entry point: there is no share platform configuration here, so initSDK only remembers the context.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static volatile Context sContext;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    /** Test hook: true once initSDK was called with a context. */
    public static boolean isInitialized() {
        return sContext != null;
    }
}

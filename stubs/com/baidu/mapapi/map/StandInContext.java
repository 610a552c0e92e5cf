// Plain stand-in for the Baidu map SDK (not the real SDK): finds a Context for decoding icons when none was passed in.
package com.baidu.mapapi.map;

import android.content.Context;

final class StandInContext {
    private static volatile Context known;

    private StandInContext() {
    }

    static void remember(Context context) {
        if (context != null && known == null) {
            Context app = context.getApplicationContext();
            known = app != null ? app : context;
        }
    }

    /** The remembered context, else the running application (looked up reflectively), else null. */
    static Context get() {
        Context c = known;
        if (c != null) return c;
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                known = (Context) app;
                return known;
            }
        } catch (Throwable ignored) {
            // not running inside an app process
        }
        return null;
    }
}

// Plain stand-in for the Google Maps SDK (not the real SDK): finds a Context for decoding icons.
package com.google.android.gms.maps.model;

import android.content.Context;

final class StandInContext {
    private static volatile Context known;

    private StandInContext() {
    }

    /** The running application (looked up reflectively), or null outside an app process. */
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

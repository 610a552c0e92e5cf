// Plain stand-in for the Baidu location SDK (not the real SDK). There is no positioning here: the "current location"
// is whatever a run sets with the static test hook
//     LocationClient.setMockLocation(lat, lng)            (or setMockLocation(lat, lng, radiusMetres, directionDegrees))
//     LocationClient.clearMockLocation()                  (back to "no fix")
// start() and requestLocation() deliver that position (a BDLocation with locType 61) to every registered listener,
// posted to the main Handler; with a scan span >= 1000 ms the fix repeats at that interval until stop(). While no mock
// location is set, no fix is delivered at all.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private static volatile BDLocation mockLocation;
    private static volatile BDLocation lastKnown;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean pending;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            pending = false;
            if (!started) return;
            BDLocation fix = mockLocation;
            if (fix != null) {
                lastKnown = fix;
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    if (!started) break;
                    l.onReceiveLocation(fix);
                }
            }
            int span = option.scanSpan();
            if (started && span >= 1000) {
                schedule(span);
            }
        }
    };

    public LocationClient(Context context) {
    }

    // ---- test hooks ----

    /** Sets the position every LocationClient reports from now on (accuracy 10 m, heading 0). */
    public static void setMockLocation(double latitude, double longitude) {
        setMockLocation(latitude, longitude, 10f, 0f);
    }

    public static void setMockLocation(double latitude, double longitude, float radius, float direction) {
        mockLocation = new BDLocation(latitude, longitude, radius, direction, BDLocation.TYPE_GPS_LOCATION);
    }

    /** No position any more: clients deliver nothing. */
    public static void clearMockLocation() {
        mockLocation = null;
    }

    // ---- API ----

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts the client; the first fix follows on the main thread. */
    public void start() {
        if (!started) {
            started = true;
            schedule(0);
        }
    }

    public void stop() {
        started = false;
        pending = false;
        mainHandler.removeCallbacks(deliver);
    }

    /** Asks for a fix now: 0 when accepted, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        if (pending) {
            mainHandler.removeCallbacks(deliver);
        }
        schedule(0);
        return 0;
    }

    /** The last fix delivered in this process, or null. */
    public BDLocation getLastKnownLocation() {
        return lastKnown;
    }

    private void schedule(long delayMs) {
        pending = true;
        mainHandler.postDelayed(deliver, delayMs);
    }
}

// Plain stand-in for the tracker BLE SDK entry point: there is no device here, so connect answers "device not found", commands answer "disconnected", and scans find nothing.
package com.norrerix.tbitblesdk.Bike;

import android.os.Handler;
import android.os.Looper;

import com.norrerix.tbitblesdk.Bike.services.command.callback.SimpleCommonCallback;
import com.norrerix.tbitblesdk.Bike.services.command.callback.StateCallback;
import com.norrerix.tbitblesdk.bluetooth.scanner.ScannerCallback;
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Results are posted to the main looper when there is one (as a real SDK would call back on the
 * main thread); on a plain JVM (no main looper) they are delivered at once on the calling thread.
 */
public final class TbitBle {

    /** connect(): no device with that machine number was found. */
    public static final int RESULT_DEVICE_NOT_FOUND = -2002;
    /** lock/unlock/commonCommand: no connected device. */
    public static final int RESULT_DISCONNECTED = -1004;

    private static final Object LOCK = new Object();
    private static ScannerCallback scanCallback;
    private static Runnable scanTimeout;
    private static ScheduledFuture<?> scanFuture;
    private static ScheduledExecutorService timer;

    private TbitBle() {
    }

    public static void connect(String machineNo, String key, ResultCallback resultCallback, StateCallback stateCallback) {
        answer(resultCallback, RESULT_DEVICE_NOT_FOUND);
    }

    public static void commonCommand(byte commandId, byte key, Byte[] value, SimpleCommonCallback callback) {
        if (callback != null) {
            answer(callback.getResultCallback(), RESULT_DISCONNECTED);
        }
    }

    public static void lock(ResultCallback resultCallback) {
        answer(resultCallback, RESULT_DISCONNECTED);
    }

    public static void unlock(ResultCallback resultCallback) {
        answer(resultCallback, RESULT_DISCONNECTED);
    }

    public static void disConnect() {
    }

    /** Starts a scan that finds nothing; onScanStop comes after the timeout or on stopScan(). */
    public static void startScan(final ScannerCallback callback, long timeoutMs) {
        stopScan();
        if (callback == null) {
            return;
        }
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                ScannerCallback cb;
                synchronized (LOCK) {
                    if (scanTimeout != this) {
                        return;
                    }
                    cb = scanCallback;
                    clearScan();
                }
                cb.onScanStop();
            }
        };
        synchronized (LOCK) {
            scanCallback = callback;
            scanTimeout = timeout;
            Handler handler = mainHandler();
            if (handler != null) {
                // postDelayed adds the delay to uptimeMillis(); keep the sum from overflowing.
                long delay = Math.min(Math.max(timeoutMs, 0L), Long.MAX_VALUE / 4);
                handler.postDelayed(timeout, delay);
            } else {
                scanFuture = timer().schedule(timeout, Math.max(timeoutMs, 0L), TimeUnit.MILLISECONDS);
            }
        }
        callback.onScanStart();
    }

    /** Stops a running scan; its callback gets onScanStop. */
    public static void stopScan() {
        ScannerCallback cb;
        synchronized (LOCK) {
            cb = scanCallback;
            if (cb == null) {
                return;
            }
            Handler handler = mainHandler();
            if (handler != null && scanTimeout != null) {
                handler.removeCallbacks(scanTimeout);
            }
            clearScan();
        }
        cb.onScanStop();
    }

    /** Test hook: true while a scan is running. */
    public static boolean isScanning() {
        synchronized (LOCK) {
            return scanCallback != null;
        }
    }

    private static void clearScan() {
        if (scanFuture != null) {
            scanFuture.cancel(false);
        }
        scanFuture = null;
        scanCallback = null;
        scanTimeout = null;
    }

    private static void answer(final ResultCallback callback, final int code) {
        if (callback == null) {
            return;
        }
        Handler handler = mainHandler();
        if (handler == null) {
            callback.onResult(code);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(code);
                }
            });
        }
    }

    private static Handler sMainHandler;

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            Looper main;
            try {
                main = Looper.getMainLooper();
            } catch (Throwable t) {
                main = null;
            }
            if (main != null) {
                sMainHandler = new Handler(main);
            }
        }
        return sMainHandler;
    }

    private static synchronized ScheduledExecutorService timer() {
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "TbitBle-scan");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return timer;
    }
}

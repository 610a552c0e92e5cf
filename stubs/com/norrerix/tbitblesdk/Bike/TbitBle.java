// Plain stand-in for the tracker BLE SDK entry point: devices in range are the ones a run puts here
// with putDevice(machineNo, key, rssi) (test hook; clearDevices() removes them all). A scan reports
// each of them every second with the machine number in its broadcast; connect needs a device put
// under that machine number (else "device not found") and its key as carAction!getCarBLEKey.do
// gives it (else "illegal key"); lock/unlock/defence then answer 0 (defence sets isDefended), and
// answer "disconnected" with no connected device.
package com.norrerix.tbitblesdk.Bike;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.norrerix.tbitblesdk.Bike.services.command.callback.SimpleCommonCallback;
import com.norrerix.tbitblesdk.Bike.services.command.callback.StateCallback;
import com.norrerix.tbitblesdk.bluetooth.scanner.ScannerCallback;
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback;

import com.norrerix.tbitblesdk.Bike.util.BikeUtil;

import java.util.LinkedHashMap;
import java.util.Map;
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
    /** connect(): the key is not the device's. */
    public static final int RESULT_ILLEGAL_KEY = -8001;
    private static final long REPORT_INTERVAL_MS = 1000;

    private static final class Device {
        final String key;
        final int rssi;
        boolean defended;

        Device(String key, int rssi) {
            this.key = key;
            this.rssi = rssi;
        }
    }

    private static final Map<String, Device> devices = new LinkedHashMap<>();
    private static Device connected;

    private static final Object LOCK = new Object();
    private static ScannerCallback scanCallback;
    private static Runnable scanTimeout;
    private static ScheduledFuture<?> scanFuture;
    private static ScheduledExecutorService timer;

    private TbitBle() {
    }

    /** Test hook: a device with this machine number and BLE key is in range at this signal strength. */
    public static void putDevice(String machineNo, String key, int rssi) {
        synchronized (LOCK) {
            devices.put(machineNo, new Device(key, rssi));
        }
    }

    /** Test hook: no device in range, none connected. */
    public static void clearDevices() {
        synchronized (LOCK) {
            devices.clear();
            connected = null;
        }
    }

    /** Test hook: the device's defence as the last defence command set it. */
    public static boolean isDefended(String machineNo) {
        synchronized (LOCK) {
            Device d = devices.get(machineNo);
            return d != null && d.defended;
        }
    }

    public static void connect(String machineNo, String key, ResultCallback resultCallback, StateCallback stateCallback) {
        int code;
        synchronized (LOCK) {
            Device d = devices.get(machineNo);
            connected = d != null && d.key.equals(key) ? d : null;
            code = d == null ? RESULT_DEVICE_NOT_FOUND : connected == null ? RESULT_ILLEGAL_KEY : 0;
        }
        answer(resultCallback, code);
    }

    /** Command 0x03 key 0x01 sets defence to its value (1 on, 0 off). */
    public static void commonCommand(byte commandId, byte key, Byte[] value, SimpleCommonCallback callback) {
        int code = RESULT_DISCONNECTED;
        synchronized (LOCK) {
            if (connected != null) {
                if (commandId == 0x03 && key == 0x01 && value != null && value.length == 1) {
                    connected.defended = value[0] == 1;
                }
                code = 0;
            }
        }
        if (callback != null) {
            answer(callback.getResultCallback(), code);
        }
    }

    public static void lock(ResultCallback resultCallback) {
        answer(resultCallback, connectedCode());
    }

    public static void unlock(ResultCallback resultCallback) {
        answer(resultCallback, connectedCode());
    }

    private static int connectedCode() {
        synchronized (LOCK) {
            return connected == null ? RESULT_DISCONNECTED : 0;
        }
    }

    public static void disConnect() {
        synchronized (LOCK) {
            connected = null;
        }
    }

    /** Starts a scan that reports the devices in range each second; onScanStop comes after the timeout or on stopScan(). */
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
        report(callback);
    }

    /** Reports every device in range to callback while its scan runs, then again a second later. */
    private static void report(final ScannerCallback callback) {
        Map<String, Device> found;
        synchronized (LOCK) {
            if (scanCallback != callback) {
                return;
            }
            found = new LinkedHashMap<>(devices);
        }
        int i = 0;
        for (Map.Entry<String, Device> e : found.entrySet()) {
            String mac = String.format("C0:00:00:00:%02X:%02X", (i >> 8) & 0xFF, i++ & 0xFF);
            callback.onDeviceFounded(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), e.getValue().rssi, broadcast(e.getKey()));
        }
        Runnable next = new Runnable() {
            @Override
            public void run() {
                report(callback);
            }
        };
        Handler handler = mainHandler();
        if (handler != null) {
            handler.postDelayed(next, REPORT_INTERVAL_MS);
        } else {
            timer().schedule(next, REPORT_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** Broadcast data carrying the machine number as the device advertises it: BikeUtil.encryptStr + "F", as hex bytes. */
    private static byte[] broadcast(String machineNo) {
        String hex = BikeUtil.encryptStr(machineNo) + "F";
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] out = new byte[2 + hex.length() / 2];
        out[0] = (byte) (out.length - 1);
        out[1] = (byte) 0xFF;
        for (int i = 0; i < hex.length() / 2; i++) {
            out[2 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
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

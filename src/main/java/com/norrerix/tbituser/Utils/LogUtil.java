package com.norrerix.tbituser.Utils;

/**
 * Debug log of the offline-map screens, through L.
 */
public class LogUtil {
    private static final LogUtil instance = new LogUtil();

    public static LogUtil getInstance() {
        return instance;
    }

    public void debug(String msg) {
        L.d("LogUtil", msg);
    }
}

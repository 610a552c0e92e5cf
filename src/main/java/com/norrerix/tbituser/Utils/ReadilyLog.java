package com.norrerix.tbituser.Utils;

/**
 * Switch for keeping debug information on the device.
 */
public class ReadilyLog {
    public static boolean isSaveDebugInfo = false;
}

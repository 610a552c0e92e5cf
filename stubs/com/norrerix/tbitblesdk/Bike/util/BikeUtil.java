// Plain stand-in for the tracker BLE SDK's BikeUtil: encryptStr is an upper-case hex of the UTF-8 bytes (the real cipher is not known here).
package com.norrerix.tbitblesdk.Bike.util;

import java.nio.charset.StandardCharsets;

public final class BikeUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private BikeUtil() {
    }

    /** Upper-case hex of the UTF-8 bytes of the machine number; "" for null. */
    public static String encryptStr(String machineNo) {
        if (machineNo == null) {
            return "";
        }
        byte[] bytes = machineNo.getBytes(StandardCharsets.UTF_8);
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0x0F];
            out[2 * i + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }
}

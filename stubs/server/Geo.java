// Stand-in for the tracking platform's server (local runs and tests only): time and coordinate helpers.
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** Times are 'yyyy-MM-dd HH:mm:ss' in GMT+8 (Beijing time), as the app sends and reads them. */
final class Geo {
    private Geo() {}

    static final ZoneOffset BJ = ZoneOffset.ofHours(8);
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Epoch seconds of a GMT+8 time text ('yyyy-MM-dd HH:mm:ss', 'yyyy/MM/dd HH:mm:ss' or 'yyyy-MM-dd'). */
    static long parse(String s) {
        if (s == null || s.trim().isEmpty()) throw new IllegalArgumentException("empty time");
        String t = s.trim().replace('/', '-').replace('T', ' ');
        if (t.length() == 10) t += " 00:00:00";
        else if (t.length() == 16) t += ":00";
        String[] dt = t.split(" ");
        String[] d = dt[0].split("-");
        String[] h = dt[1].split(":");
        return LocalDateTime.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]),
                Integer.parseInt(h[0]), Integer.parseInt(h[1]), Integer.parseInt(h[2])).toEpochSecond(BJ);
    }

    static String format(long epochSec) {
        return LocalDateTime.ofEpochSecond(epochSec, 0, BJ).format(FMT);
    }

    static LocalDateTime local(long epochSec) {
        return LocalDateTime.ofEpochSecond(epochSec, 0, BJ);
    }

    static LocalDate date(long epochSec) {
        return local(epochSec).toLocalDate();
    }

    /** Start of the GMT+8 day. */
    static long dayStart(LocalDate d) {
        return d.atStartOfDay().toEpochSecond(BJ);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000.0;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Compass bearing from point 1 to point 2, 0..359 degrees. */
    static int bearing(double lat1, double lng1, double lat2, double lng2) {
        double y = Math.sin(Math.toRadians(lng2 - lng1)) * Math.cos(Math.toRadians(lat2));
        double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                - Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lng2 - lng1));
        return (int) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    static String compass(int deg) {
        String[] n = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        return n[(int) Math.round(deg / 45.0) % 8];
    }

    /**
     * Stored coordinates are raw GPS (WGS-84). mapType 0 (Baidu) gets BD-09, 1 (Google, in China) gets
     * GCJ-02, anything else the raw values. Returns {lat, lng}.
     */
    static double[] forMap(int mapType, double lat, double lng) {
        if (mapType != 0 && mapType != 1) return new double[]{lat, lng};
        double[] g = wgsToGcj(lat, lng);
        return mapType == 1 ? g : gcjToBd(g[0], g[1]);
    }

    private static final double A = 6378245.0, EE = 0.00669342162296594323;

    static double[] wgsToGcj(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) return new double[]{lat, lng};
        double dLat = tLat(lng - 105.0, lat - 35.0), dLng = tLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sq = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sq) * Math.PI);
        dLng = (dLng * 180.0) / (A / sq * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    static double[] gcjToBd(double lat, double lng) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double th = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        return new double[]{z * Math.sin(th) + 0.006, z * Math.cos(th) + 0.0065};
    }

    private static double tLat(double x, double y) {
        double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        r += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return r;
    }

    private static double tLng(double x, double y) {
        double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        r += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return r;
    }

    /** Rounds to 6 decimals so replies stay short. */
    static double r6(double v) {
        return Math.round(v * 1e6) / 1e6;
    }
}

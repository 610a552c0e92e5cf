// Plain stand-in for the Baidu location SDK (not the real SDK): one location fix as reported by LocationClient.
package com.baidu.location;

public class BDLocation {
    /** Location type of a fix delivered by the stand-in (a GPS fix). */
    static final int TYPE_GPS_LOCATION = 61;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final int locType;

    BDLocation(double latitude, double longitude, float radius, float direction, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** Heading in degrees, clockwise from north. */
    public float getDirection() {
        return direction;
    }

    /** Older name of getDirection, still called by old code. */
    public float getDerect() {
        return direction;
    }

    public int getLocType() {
        return locType;
    }

    @Override
    public String toString() {
        return "BDLocation{lat=" + latitude + ", lng=" + longitude + ", radius=" + radius
                + ", direction=" + direction + ", locType=" + locType + "}";
    }
}

// Plain stand-in for the Baidu map SDK (not the real SDK): how the "my location" dot is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    final LocationMode locationMode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    /** customMarker null = the default dot. */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode == null ? LocationMode.NORMAL : mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }

    public enum LocationMode {
        NORMAL,
        FOLLOWING
    }
}

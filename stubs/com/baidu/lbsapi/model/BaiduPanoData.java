// Plain stand-in for the Baidu panorama SDK (not the real SDK): the answer to a panorama lookup at a position.
package com.baidu.lbsapi.model;

public class BaiduPanoData {
    private final boolean hasStreetPano;

    /** Built by the panorama stand-in's PanoramaRequest. */
    public BaiduPanoData(boolean hasStreetPano) {
        this.hasStreetPano = hasStreetPano;
    }

    public boolean hasStreetPano() {
        return hasStreetPano;
    }
}

/*
 * Holds a longitude and latitude as strings; BDWifiBean extends it with a MAC address.
 */
package com.norrerix.tbituser.bean;

/**
 * A coordinate pair as text, for carAction!convert.do.
 */
public class LngLats {
    /**
     * Both values stay as text, so nothing here parses them or checks their range.
     */
    private String lon;
    private String lat;

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

}

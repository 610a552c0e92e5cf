package com.norrerix.tbituser.bean;

/**
 * The location the platform holds for a Wi-Fi access point.
 */
public class BDWifiBean {
    private String mac;
    private String lon;
    private String lat;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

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

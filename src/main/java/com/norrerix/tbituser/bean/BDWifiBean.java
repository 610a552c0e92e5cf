package com.norrerix.tbituser.bean;

/**
 * The location the platform holds for a Wi-Fi access point.
 */
public class BDWifiBean extends LngLats {
    private String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}

/*
 * Holds one point of a car's track or one alarm: time, raw and map coordinates, speed, direction,
 * status and alarm codes, mileage, stop time, address and online flag. Car keeps its last position
 * in one of these objects. toString shows the identity, time, map coordinates and motion but not
 * the raw ones.
 */
package com.norrerix.tbituser.bean;

/**
 * A position or alarm point of a car, bound by Jackson from the server's replies: lo/la are the
 * raw GPS coordinates, lng/lat those of the map.
 */
public class Position {
    private int carId;
    private String gpstime;
    private int pointed;
    private double lo;
    private double la;
    private double lng;
    private double lat;
    private int speed;
    private int direction;
    private String scode;
    private String acode;
    private int mileage;
    private long stopTime;
    private String strGGPV;
    private String addressDesc;
    private boolean online;

    /**
     * The no-argument constructor lets Jackson create the object before filling it through the
     * setters.
     */
    public Position() {
    }

    /**
     * Arguments come latitude first, then longitude. Only the map coordinates are set, and lo and
     * la stay 0.
     */
    public Position(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public int getCarId() { return carId; }
    public void setCarId(int carId) { this.carId = carId; }
    public String getGpstime() { return gpstime; }
    public void setGpstime(String gpstime) { this.gpstime = gpstime; }
    public int getPointed() { return pointed; }
    public void setPointed(int pointed) { this.pointed = pointed; }
    /**
     * Under bean naming, getLo and getLa map to the properties lo and la, separate from lng and
     * lat.
     */
    public double getLo() { return lo; }
    public void setLo(double lo) { this.lo = lo; }
    public double getLa() { return la; }
    public void setLa(double la) { this.la = la; }
    public double getLng() { return lng; }
    public void setLng(double lng) { this.lng = lng; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public int getSpeed() { return speed; }
    public void setSpeed(int speed) { this.speed = speed; }
    public int getDirection() { return direction; }
    public void setDirection(int direction) { this.direction = direction; }
    public String getScode() { return scode; }
    public void setScode(String scode) { this.scode = scode; }
    public String getAcode() { return acode; }
    public void setAcode(String acode) { this.acode = acode; }
    public int getMileage() { return mileage; }
    public void setMileage(int mileage) { this.mileage = mileage; }
    public long getStopTime() { return stopTime; }
    public void setStopTime(long stopTime) { this.stopTime = stopTime; }
    public String getStrGGPV() { return strGGPV; }
    public void setStrGGPV(String strGGPV) { this.strGGPV = strGGPV; }
    public String getAddressDesc() { return addressDesc; }
    public void setAddressDesc(String addressDesc) { this.addressDesc = addressDesc; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }

    @Override
    public String toString() {
        // lo, la, pointed, mileage, stopTime, strGGPV, addressDesc and online are left out of the
        // text.
        return "Position [carId=" + carId + ", gpstime=" + gpstime + ", lat=" + lat + ", lng=" + lng
                + ", speed=" + speed + ", direction=" + direction + ", scode=" + scode + ", acode=" + acode + "]";
    }
}

/*
 * Holds the live state of one car, matched to it by carId: online or not, speed and status code,
 * with a toString of all four fields.
 */
package com.norrerix.tbituser.bean;

/**
 * A car's online state, speed and status codes, from carAction!getOnLineByUser.do.
 */
public class Online {
    private int carId;
    private boolean online;
    private int speed;
    private String scode;

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getScode() {
        return scode;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    @Override
    public String toString() {
        // Every field appears, so logged entries can be matched to cars by carId.
        return "Online [carId=" + carId + ", online=" + online + ", speed=" + speed + ", scode=" + scode + "]";
    }
}

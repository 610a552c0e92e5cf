/*
 * Plain value holder for a car's statistics, with getters, setters and a toString that lists every
 * field; it contains no logic.
 */
package com.zalterio.www.gpsuser18_n.bean;

public class AllStat {
    private int alarmCount;
    private int carID;
    private int mileage;
    /**
     * offLineCount is the only long field; the other counts are int.
     */
    private long offLineCount;
    private int speedCount;

    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public int getCarID() {
        return carID;
    }

    public void setCarID(int carID) {
        this.carID = carID;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public long getOffLineCount() {
        return offLineCount;
    }

    public void setOffLineCount(long offLineCount) {
        this.offLineCount = offLineCount;
    }

    public int getSpeedCount() {
        return speedCount;
    }

    public void setSpeedCount(int speedCount) {
        this.speedCount = speedCount;
    }

    /**
     * All fields are primitives, so unset values print as 0 rather than null.
     */
    @Override
    public String toString() {
        return "AllStat [alarmCount=" + alarmCount + ", carID=" + carID
                + ", mileage=" + mileage + ", offLineCount=" + offLineCount
                + ", speedCount=" + speedCount + "]";
    }

}

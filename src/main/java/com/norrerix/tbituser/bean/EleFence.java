/*
 * Holds one fence's settings: a name, a radius, and separate flags for alarming on entry and on
 * exit. Implementing Serializable lets the whole object go through Java serialization, which needs
 * each field to be serializable, as String, int and boolean are.
 */
package com.norrerix.tbituser.bean;

import java.io.Serializable;

public class EleFence implements Serializable {
    private String fenceName;
    private int fenceRadius;
    private boolean alarmIn;
    private boolean alarmOut;

    public String getFenceName() {
        return fenceName;
    }

    public void setFenceName(String fenceName) {
        this.fenceName = fenceName;
    }

    public int getFenceRadius() {
        return fenceRadius;
    }

    public void setFenceRadius(int fenceRadius) {
        this.fenceRadius = fenceRadius;
    }

    public boolean isAlarmIn() {
        return alarmIn;
    }

    public void setAlarmIn(boolean alarmIn) {
        this.alarmIn = alarmIn;
    }

    public boolean isAlarmOut() {
        return alarmOut;
    }

    public void setAlarmOut(boolean alarmOut) {
        this.alarmOut = alarmOut;
    }

    @Override
    public String toString() {
        return "EleFence{" +
                "fenceName='" + fenceName + '\'' +
                ", fenceRadius=" + fenceRadius +
                ", alarmIn=" + alarmIn +
                ", alarmOut=" + alarmOut +
                '}';
    }
}

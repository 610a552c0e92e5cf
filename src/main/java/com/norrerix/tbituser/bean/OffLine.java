package com.norrerix.tbituser.bean;

/**
 * One offline period of a car (historyAction!offLineStat.do within one day): start, end and its
 * length in seconds.
 */
public class OffLine {
    private String startTime;
    private String endTime;
    private long time;

    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }

    // the times of day shown in the list ("yyyy-MM-dd HH:mm:ss" → "HH:mm:ss")
    public String displayScalStartTime() {
        return startTime != null && startTime.length() > 11 ? startTime.substring(11) : startTime;
    }

    public String displayScalEndTime() {
        return endTime != null && endTime.length() > 11 ? endTime.substring(11) : endTime;
    }

    @Override
    public String toString() {
        return "OffLine [startTime=" + startTime + ", endTime=" + endTime + ", time=" + time + "]";
    }
}

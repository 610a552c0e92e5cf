/*
 * Holds one alarm record (desc, lo, la and time) and turns its coded description into display
 * text. displayAlarmDesc splits desc on colons, skips the first part and maps the leading number
 * of each later part to a label. The label comes from one of three Constant arrays, chosen by the
 * device country.
 */
package com.zalterio.www.gpsuser18_n.bean;

import android.text.TextUtils;

import java.util.Locale;

public class AlarmInfo {
    private String desc;
    private double lo, la;
    private String time;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getLo() {
        return lo;
    }

    public void setLo(double lo) {
        this.lo = lo;
    }

    public double getLa() {
        return la;
    }

    public void setLa(double la) {
        this.la = la;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "AlarmInfo [desc=" + desc + ", lo=" + lo + ", la=" + la
                + ", time=" + time + "]";
    }

    /**
     * Returns null when desc is null, empty or has nothing after the first colon-separated part.
     * For example, "x:3:5,12" yields label 3, a space, then label 5 followed directly by 12.
     */
    public String displayAlarmDesc() {
        String s = null;
        String country = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(desc)) {
            // split drops trailing empty parts, so "x:" has length 1 and gives null.
            String[] alarms = desc.split(":");
            int length = alarms.length;
            if (length >= 2) {
                StringBuffer sb = new StringBuffer();
                for (int i = 1; i < length; i++) {
                    if (i > 1) {
                        sb.append(" ");
                    }
                    // A part that contains a comma is read as an index and a suffix, and the
                    // suffix is appended unchanged after the label.
                    if (alarms[i].contains(",")) {
                        String[] aDesc = alarms[i].split(",");
                        if ("CN".equalsIgnoreCase(country)) {
                            // Integer.valueOf throws NumberFormatException for a non-numeric
                            // index, and an index outside the array throws
                            // ArrayIndexOutOfBoundsException. Neither exception is caught here.
                            sb.append(Constant.ALARM_ARRAY[Integer.valueOf(aDesc[0])]);
                        } else if ("TW".equalsIgnoreCase(country)) {
                            // TW and HK share ALARM_ARRAYZH, CN uses ALARM_ARRAY and every other
                            // country uses ALARM_ARRAYEN.
                            sb.append(Constant.ALARM_ARRAYZH[Integer.valueOf(aDesc[0])]);
                        } else if ("HK".equalsIgnoreCase(country)) {
                            sb.append(Constant.ALARM_ARRAYZH[Integer.valueOf(aDesc[0])]);
                        } else {
                            sb.append(Constant.ALARM_ARRAYEN[Integer.valueOf(aDesc[0])]);
                        }
                        sb.append(aDesc[1]);
                    } else {
                        if ("CN".equalsIgnoreCase(country)) {
                            sb.append(Constant.ALARM_ARRAY[Integer.valueOf(alarms[i])]);
                        } else if ("TW".equalsIgnoreCase(country)) {
                            sb.append(Constant.ALARM_ARRAYZH[Integer.valueOf(alarms[i])]);
                        } else if ("HK".equalsIgnoreCase(country)) {
                            sb.append(Constant.ALARM_ARRAYZH[Integer.valueOf(alarms[i])]);
                        } else {
                            sb.append(Constant.ALARM_ARRAYEN[Integer.valueOf(alarms[i])]);
                        }
                    }
                }
                s = sb.toString();
            }
        }
        return s;
    }
}

/*
 * Formats, parses and shifts dates with a new SimpleDateFormat on each call and a Calendar in the
 * default time zone. Day shifts parse a day string, add days with Calendar and format the result
 * back. Week helpers all start from the offset given by getMondayPlus. Parse failures do not
 * throw: they give 0, the current date, or a shift applied to today.
 */
package com.norrerix.tbituser.Utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates for the statistics and history screens. Days are "yyyy-MM-dd", times
 * "yyyy-MM-dd HH:mm:ss"; weeks start on Monday.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public static String getNowDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static String getDate() {
        return getNowDate(TIME);
    }

    // 0 when the text does not parse
    public static long getTimeMilesByDate(String date) {
        try {
            // The text is read in the device's time zone, so the same text gives different
            // millisecond values in different zones.
            return new SimpleDateFormat(TIME).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getDateByTimeMiles(long timeMiles) {
        return new SimpleDateFormat(TIME).format(new Date(timeMiles));
    }

    // seconds as "1天2小时3分4秒", leaving out leading zero units
    public static String getTimeDiff(long seconds) {
        // Example: 3605 gives d=0, h=1, m=0, s=5, which prints "1小时0分5秒"; a zero unit after the
        // first printed one is still shown. For a negative input no unit is above 0, so only the
        // seconds remainder prints: -70 gives "-10秒".
        long d = seconds / 86400, h = seconds % 86400 / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (d > 0) sb.append(d).append("天");
        if (d > 0 || h > 0) sb.append(h).append("小时");
        if (d > 0 || h > 0 || m > 0) sb.append(m).append("分");
        sb.append(s).append("秒");
        return sb.toString();
    }

    public static String getSpecifiedDayBefore(String day) {
        return addDays(day, -1);
    }

    public static String getSpecifiedDayAfter(String day) {
        return addDays(day, 1);
    }

    private static String addDays(String day, int days) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(DAY).parse(day));
        } catch (ParseException e) {
            // After a parse failure, c keeps the current time, so the shift is applied to today.
            e.printStackTrace();
        }
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat(DAY).format(c.getTime());
    }

    public static String getFirstDayOfMonth(String pattern) {
        Calendar c = Calendar.getInstance();
        // The time of day is kept, and the pattern decides whether it is shown.
        c.set(Calendar.DATE, 1);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    public static int getLastDayOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() resets every field, so the day of month defaults to 1 and only year and month
        // count. Calendar months start at 0, hence month - 1: for example, month 2 gives February,
        // which is 28 or 29.
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static String getPreViousMonthFirst(String pattern) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        // Starting from day 1 and going back one month always lands on the first day of the
        // previous month.
        c.add(Calendar.MONTH, -1);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    public static String getPreviousMonthFirst() {
        return getPreViousMonthFirst(DAY);
    }

    public static String getPreviousMonthEnd(String pattern) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        // One day before the first of this month is the last day of the previous month, whatever
        // that month's length.
        c.add(Calendar.DATE, -1);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    // days from today to this week's Monday; 1 on Sunday (Calendar's first day), whose week's
    // Monday callers take from getPreviousWeekday()
    public static int getMondayPlus() {
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. So Monday gives 0, Wednesday (4) gives -2
        // and Saturday (7) gives -5.
        return 2 - Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static String getMondayOFWeek(String pattern) {
        Calendar c = Calendar.getInstance();
        // On a Sunday the offset is +1, so this gives the next day.
        c.add(Calendar.DATE, getMondayPlus());
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    public static String getPreviousWeekday() {
        Calendar c = Calendar.getInstance();
        // Going back a further 7 days gives the previous week's Monday; on a Wednesday the shift
        // is -2 - 7 = -9.
        c.add(Calendar.DATE, getMondayPlus() - 7);
        return new SimpleDateFormat(DAY).format(c.getTime());
    }

    // this week's Sunday
    public static String getCurrentWeekday() {
        Calendar c = Calendar.getInstance();
        int plus = getMondayPlus();
        // On a Sunday, plus is 1 and 1 - 7 + 6 = 0, which is today. On a Wednesday it is -2 + 6 =
        // 4, the coming Sunday.
        c.add(Calendar.DATE, (plus == 1 ? plus - 7 : plus) + 6);
        return new SimpleDateFormat(DAY).format(c.getTime());
    }

    // the label of a statistics row: an hour for type 1, else a day of the month
    public static String getTimeStr(String dimension, int type) {
        if (type == 1) {
            // "7" gives "7:00 ~ 7:59"; the hour is not padded.
            return dimension + ":00 ~ " + dimension + ":59";
        }
        // "5" gives the current year and month followed by "05"; a one-digit day gets a leading
        // zero.
        return getNowDate("yyyy-MM-") + (dimension.length() < 2 ? "0" : "") + dimension;
    }

    public static Date strToDate(String day) {
        try {
            return new SimpleDateFormat(DAY).parse(day);
        } catch (ParseException e) {
            // Text that does not parse gives the current moment.
            return new Date();
        }
    }

    /**
     * Adds day days to date, so a negative count moves back. The time of day is dropped by the
     * format.
     */
    public static String beforNumDay(Date date, int day) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, day);
        return new SimpleDateFormat(DAY).format(c.getTime());
    }
}

package com.jalvanex.ithome.views.calendar;

import java.util.Calendar;

/**
 * Date arithmetic for the calendar views. Months are 0-based like java.util.Calendar; weeks start
 * on Sunday.
 */
public class CalendarUtils {

    /**
     * Number of days of the given month.
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Day of week of the first of the month, 0 = Sunday .. 6 = Saturday.
     */
    public static int getFirstDayWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * Months from (fromYear, fromMonth) to (toYear, toMonth); negative when "to" lies before.
     */
    public static int getMonthsAgo(int fromYear, int fromMonth, int toYear, int toMonth) {
        return (toYear - fromYear) * 12 + (toMonth - fromMonth);
    }

    /**
     * Weeks from the week holding the first date to the week holding the second; negative when
     * the second date lies in an earlier week.
     */
    public static int getWeeksAgo(int lastYear, int lastMonth, int lastDay, int year, int month, int day) {
        long lastWeekStart = weekStartDay(lastYear, lastMonth, lastDay);
        long weekStart = weekStartDay(year, month, day);
        return (int) ((weekStart - lastWeekStart) / 7);
    }

    /**
     * Days since the epoch of the Sunday that starts the week of the given date.
     */
    private static long weekStartDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return toEpochDay(year, month, day) - dayOfWeek;
    }

    /**
     * Days since 1970-01-01 of the given date, independent of time zone and daylight saving.
     */
    public static long toEpochDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis() / (24L * 60 * 60 * 1000);
    }

    /**
     * The date lying the given number of days after (year, month, day), as {year, month, day}.
     */
    public static int[] addDays(int year, int month, int day, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)};
    }

    public static int[] today() {
        Calendar calendar = Calendar.getInstance();
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * -1, 0 or 1 as the first date lies before, on or after the second.
     */
    public static int compare(int y1, int m1, int d1, int y2, int m2, int d2) {
        long a = toEpochDay(y1, m1, d1);
        long b = toEpochDay(y2, m2, d2);
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}

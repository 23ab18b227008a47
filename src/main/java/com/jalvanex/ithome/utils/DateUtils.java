/*
 * Turns timestamps, given as epoch millis or as server strings read as +08:00 time, into display
 * text for the device's default zone. Several formatters use a Calendar to find local midnight
 * today and local midnight on January 1. They compare the time against those bounds to choose
 * clock time, a "昨日" prefix, month-day or full date. The relative helpers sort a millisecond delta
 * into minutes, hours, days, weeks, months or years. formatSmartTime reuses the class-level
 * formatter fields, while the other methods build new formatters on each call.
 */
package com.jalvanex.ithome.utils;

import com.jalvanex.ithome.entities.EventEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    //24 * 60 * 60
    public static final int SECONDS_PER_DAY = 86400;
    //24 * 60 * 60 * 1000
    public static final long MILLIS_PER_DAY = 86400000L;

    /**
     * These three formatters are used only by formatSmartTime, which sets their zone before each
     * use because the instances are shared fields.
     */
    private static SimpleDateFormat fullDateFormat = new SimpleDateFormat(
            "yyyy年M月d日", Locale.getDefault());
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("M月d日",
            Locale.getDefault());
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());


    /**
     * 将毫秒数格式化成易读的时间格式
     */
    public static String formatDateTime(long timeMills) {
        // No zone is set on the formatter, so the text is in the default time zone.
        Date date = new Date(timeMills);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(date);
    }


    //转换新闻条目中的时间显示：今天显示时间，昨天显示“昨日 时间”，今年显示月日，往年显示年月日
    public static String formatNewsTime(String newsTime) {
        SimpleDateFormat formatterFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());//强制后台时间模式，中国
        SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat formatterThisYear = new SimpleDateFormat("M月d日", Locale.getDefault());
        SimpleDateFormat formatterMonth = new SimpleDateFormat("y年M月d日", Locale.getDefault());
        // A "T" between date and time is turned into a space so that one pattern parses both
        // forms.
        if (newsTime.contains("T")) {
            newsTime = newsTime.replace("T", " ");
        }
        // If parsing fails, this current time is kept, so unreadable input shows as today's clock
        // time.
        Date date = new Date(System.currentTimeMillis());
        long newsTimeLong;

        try {
            // The server text carries no zone, so it is read as +08:00 wall-clock time.
            formatterFull.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            date = formatterFull.parse(newsTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        newsTimeLong = date.getTime();

        // The Calendar uses the default zone. The first bound is local midnight today, and after
        // month and day are changed, the second is local midnight on January 1.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);//把小时，分钟，秒，毫秒全部置0
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long todaybegin = c.getTimeInMillis();
        c.set(Calendar.MONTH, 0);//把日期变成当前年度的开始
        c.set(Calendar.DATE, 1);
        long yearbegin = c.getTimeInMillis();

        // Example: with local midnight at T, a time of T minus 1 ms fails the first test and is 1
        // ms before T, under a day, so it shows as "昨日 23:59".
        if (newsTimeLong >= todaybegin) {
            formatterTime.setTimeZone(TimeZone.getDefault());
            return formatterTime.format(date);
        } else if (todaybegin - newsTimeLong < MILLIS_PER_DAY) {
            formatterTime.setTimeZone(TimeZone.getDefault());
            return "昨日 " + formatterTime.format(date);
        } else if (newsTimeLong >= yearbegin) {
            formatterThisYear.setTimeZone(TimeZone.getDefault());
            return formatterThisYear.format(date);
        } else {
            formatterMonth.setTimeZone(TimeZone.getDefault());
            return formatterMonth.format(date);
        }
    }


    //不同年份显示不同格式的时间
    public static String formatShortDate(long time) {
        SimpleDateFormat formatterSimple = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat formatterFull = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());//强制后台时间模式，中国
        // The millis are first written as default-zone text with seconds, then parsed below as
        // +08:00 time with a pattern that ends at minutes; parsing stops there, so the seconds are
        // dropped.
        String timeStr = formatDateTime(time);
        Date dateBack;
        // This fallback, the current time, is kept when the parse fails and lands in the
        // current-year branch.
        dateBack = new Date(System.currentTimeMillis());
        try {
            formatterFull.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            dateBack = formatterFull.parse(timeStr);//转为国内时间
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar c = Calendar.getInstance();
        // Both years come from the same default-zone Calendar, first for now and then for the
        // parsed time.
        int yearCurrent = c.get(Calendar.YEAR);
        c.setTime(dateBack);
        int yearBack = c.get(Calendar.YEAR);
        // A time in the current year is shown as "MM-dd HH:mm"; a time in any other year keeps the
        // year as "yyyy-MM-dd HH:mm".
        if (yearCurrent == yearBack) {//如为今年
            formatterSimple.setTimeZone(TimeZone.getDefault());//改回系统时间
            return formatterSimple.format(dateBack);//Date格式化
        } else {//如为往年
            formatterFull.setTimeZone(TimeZone.getDefault());//改回系统时间
            return formatterFull.format(dateBack);//Date格式化
        }
    }


    public static String formatTimeAgo(Date msgTime) {
        // msgTime must be non-null. A future msgTime gives a negative delta, every quotient below
        // then stays under 1, and the result is "刚刚".
        long delta = new Date().getTime() - msgTime.getTime();
        if (delta / MILLIS_PER_DAY < 365) {
            if (delta / MILLIS_PER_DAY < 1) {
                if (delta / (60 * 60 * 1000) < 1) {
                    if (delta / (60 * 1000) < 1)
                        return "刚刚";
                    else
                        return String.format(Locale.getDefault(), "%d分钟前", delta / (60 * 1000));
                } else
                    return String.format(Locale.getDefault(), "%d小时前", delta / (60 * 60 * 1000));
            } else {
                // The week buckets are fixed. 10 days gives 10/7 = 1, "1周前"; 20 days gives 2,
                // "2周前"; 25 days fails both week tests but is under 30, so "3周前". From 30 days on,
                // months are 30-day blocks, so 45 days gives "1月前".
                if (delta / MILLIS_PER_DAY < 7)
                    return String.format(Locale.getDefault(), "%d天前", delta / MILLIS_PER_DAY);
                else if (delta / (MILLIS_PER_DAY * 7) < 2)
                    return String.format(Locale.getDefault(), "%d周前", 1);
                else if (delta / (MILLIS_PER_DAY * 7) < 3)
                    return String.format(Locale.getDefault(), "%d周前", 2);
                else if (delta / MILLIS_PER_DAY < 30)
                    return String.format(Locale.getDefault(), "%d周前", 3);
                else
                    return String.format(Locale.getDefault(), "%d月前", delta / (MILLIS_PER_DAY * 30));
            }
        } else {
            // Years are 365-day blocks, so 400 days gives "1年前".
            return String.format(Locale.getDefault(), "%d年前", delta / (MILLIS_PER_DAY * 365));
        }
    }


    public static String formatPublishTime(String msgTimeStr) {
        SimpleDateFormat formatFull = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
        SimpleDateFormat formatOrdinary = new SimpleDateFormat("M月d日", Locale.getDefault());
        SimpleDateFormat formatToday = new SimpleDateFormat("HH:mm", Locale.getDefault());

        // The string is turned into millis by CommonUtils.toMillis; the day and year bounds below
        // are found the same way as in formatNewsTime.
        Date msgTimeDate = new Date(CommonUtils.toMillis(msgTimeStr));
        long msgTimeLong = msgTimeDate.getTime();

        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);//把小时，分钟，秒，毫秒全部置0
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long todayBegin = c.getTimeInMillis();
        c.set(Calendar.DATE, 1);
        c.set(Calendar.MONTH, 0);
        long yearBegin = c.getTimeInMillis();

        // Times from today are shown relative to now: 90 minutes ago gives 90/60 = 1, "1小时前". A
        // time later today than now gives a negative delta and "刚刚".
        if (msgTimeLong >= todayBegin) {
            Date currentDate = new Date();
            long current = currentDate.getTime();
            long delta = current - msgTimeLong;
            if (delta / (60 * 60 * 1000) < 1) {
                if (delta / (60 * 1000) < 1)
                    return "刚刚";
                else
                    return String.format(Locale.getDefault(), "%d分钟前", delta / (60 * 1000));
            } else
                return String.format(Locale.getDefault(), "%d小时前", delta / (60 * 60 * 1000));
        } else if (todayBegin - msgTimeLong < MILLIS_PER_DAY) {
            // Yesterday and older times get absolute text in the default zone.
            formatToday.setTimeZone(TimeZone.getDefault());
            return "昨日 " + formatToday.format(msgTimeDate);
        } else if (msgTimeLong >= yearBegin) {
            formatOrdinary.setTimeZone(TimeZone.getDefault());
            return formatOrdinary.format(msgTimeDate);
        } else {
            formatFull.setTimeZone(TimeZone.getDefault());
            return formatFull.format(msgTimeDate);
        }
    }


    /**
     * 智能格式化
     */
    public static String formatSmartTime(String timeStr) {

        // Uses the same today, yesterday, this-year and older-year rules as formatNewsTime, but
        // the input goes through CommonUtils.toMillis and the output uses the shared formatters.
        long time = CommonUtils.toMillis(timeStr);
        Date msgTimeDate = new Date(time);
        long msgTimeLong = msgTimeDate.getTime();

        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);//把小时，分钟，秒，毫秒全部置0
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long todayBegin = c.getTimeInMillis();
        c.set(Calendar.DATE, 1);
        c.set(Calendar.MONTH, 0);
        long yearBegin = c.getTimeInMillis();

        String result;
        if (msgTimeLong >= todayBegin) {
            timeFormat.setTimeZone(TimeZone.getDefault());
            result = timeFormat.format(msgTimeDate);
        } else if (todayBegin - msgTimeLong < MILLIS_PER_DAY) {
            timeFormat.setTimeZone(TimeZone.getDefault());
            result = "昨日 " + timeFormat.format(msgTimeDate);
        } else if (msgTimeLong >= yearBegin) {
            monthDayFormat.setTimeZone(TimeZone.getDefault());
            result = monthDayFormat.format(msgTimeDate);
        } else {
            fullDateFormat.setTimeZone(TimeZone.getDefault());
            result = fullDateFormat.format(msgTimeDate);
        }

        return result;
    }


    /**
     * 将指定毫秒数格式化成指定的时间格式
     */
    public static String formatDateWithPattern(long timeMills, String pattern) {
        String date = "";
        try {
            // An invalid pattern makes this constructor throw; the catch swallows it, so the
            // method returns the empty string.
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
            // The output is +08:00 wall-clock time whatever the device zone is.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            date = formatter.format(new Date(timeMills));
        } catch (Exception ignored) {
        }
        return date;
    }


    /**
     * 将指定格式的东八区时间按本地时区重新格式化
     */
    public static String reformatDate(String dateStr, String pattern) {
        String date;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
            // One pattern both reads the text as +08:00 time and writes it back in the default
            // zone. For example, "10:00" with HH:mm on a UTC device becomes "02:00".
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dateTemp = formatter.parse(dateStr);
            formatter.setTimeZone(TimeZone.getDefault());
            date = formatter.format(dateTemp);
        } catch (ParseException e) {
            e.printStackTrace();
            date = "";
        }
        return date;
    }







    /**
     * 格式化事件倒计时
     */
    public static String formatEventCountdown(EventEntity aEvent) {
        //先得到事件的时间
        long targetMillis = CommonUtils.toMillis(aEvent.getRealTime());
        // Only future events get a countdown; an event at or before now gives "已结束".
        if (targetMillis > System.currentTimeMillis()) {
            long targetTime = new Date(targetMillis).getTime();
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);//把小时，分钟，秒，毫秒全部置0
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // Both delta and the one-day test are measured from now, so "within a day" means the
            // next 24 hours, not the rest of today.
            long delta = targetTime - new Date().getTime();
            if (targetTime - System.currentTimeMillis() < MILLIS_PER_DAY) {
                // getEventTime must be non-null. When it equals "待定", no hour or minute count is
                // shown and "即将开始" is returned instead.
                if (!aEvent.getEventTime().equals("待定")) {
                    if (delta / (60 * 60 * 1000) < 1) {
                        if (delta / (60 * 1000) < 1)
                            return "马上开始";
                        else
                            return String.format(Locale.getDefault(), "%d分钟后", delta / (60 * 1000));
                    } else
                        return String.format(Locale.getDefault(), "%d小时后", delta / (60 * 60 * 1000));
                } else
                    return "即将开始";
            } else {
                // Days are rounded down: 30 hours ahead gives 30/24 = 1, "1天后".
                return String.format(Locale.getDefault(), "%d天后", delta / MILLIS_PER_DAY);
            }
        } else {
            return "已结束";
        }
    }



    /**
     * Shifts the instant by the default zone's offset at that instant, daylight saving included,
     * then divides by a day to get a local day number.
     */
    private static long epochDay(long utcMillis) {
        TimeZone tz = TimeZone.getDefault();
        return (utcMillis + tz.getOffset(utcMillis)) / MILLIS_PER_DAY;
    }


    /**
     * 判断两个毫秒数所在的天数是否一致
     */
    public static boolean isSameDay(long t1, long t2) {
        long delta = t1 - t2;
        // Instants a full day or more apart cannot share a date, so they are rejected before the
        // zone lookup. Closer pairs can still differ: local 23:59 and 00:01 the next day have
        // different day numbers and return false.
        if (delta >= MILLIS_PER_DAY || delta <= -MILLIS_PER_DAY)
            return false;
        return epochDay(t1) == epochDay(t2);
    }






}

/*
 * Checks the labels DateUtils.formatTimeAgo gives for moments a set span before now, then the
 * parsing and formatting of server times. For the second part the default zone is forced to UTC,
 * so any result that differs from UTC shows where a method works in GMT+08:00 instead. The zone is
 * swapped inside try and put back in finally, so later tests in the same JVM keep the machine's
 * zone even when an assertion fails.
 */
package com.jalvanex.ithome.utils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Time labels of comments and lists, relative to now.
 */
public class DateUtilsTest {

    /**
     * The 1000L makes every product a long, so a span such as 400 * DAY (34,560,000,000 ms) does
     * not overflow int.
     */
    private static final long MIN = 60 * 1000L, HOUR = 60 * MIN, DAY = 24 * HOUR;

    /**
     * The span is subtracted from the clock read at call time. A little time passes before the
     * label is computed, so most spans carry an extra second or minute to keep them clear of a
     * bucket edge.
     */
    private static String ago(long millis) {
        return DateUtils.formatTimeAgo(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void timeAgoBucketsAndServerTimesReadInBeijingTime() {
        assertEquals("刚刚", ago(30 * 1000L));
        assertEquals("5分钟前", ago(5 * MIN + 1000));
        assertEquals("3小时前", ago(3 * HOUR + MIN));
        assertEquals("2天前", ago(2 * DAY + HOUR));
        // The expected labels follow whole-unit truncation: 10/7 = 1 and 25/7 = 3 weeks, 45 days
        // give 1 month and 400 days give 1 year.
        assertEquals("1周前", ago(10 * DAY));
        assertEquals("2周前", ago(15 * DAY));
        assertEquals("3周前", ago(25 * DAY));
        assertEquals("1月前", ago(45 * DAY));
        assertEquals("1年前", ago(400 * DAY));

        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("2019年3月5日", DateUtils.formatNewsTime("2019-03-05T12:00:00"));
            SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            server.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date now = new Date();
            // Today's time, written as the server writes it in GMT+08:00, must come back as bare
            // HH:mm in the UTC default zone.
            assertEquals("today shows the clock time",
                    new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now), DateUtils.formatNewsTime(server.format(now)));
            assertEquals("10:00 in Beijing is 02:00 UTC", "02:00", DateUtils.reformatDate("10:00", "HH:mm"));
            // An input that does not match the pattern gives an empty string rather than an
            // exception.
            assertEquals("", DateUtils.reformatDate("10h", "HH:mm"));
            // Epoch 0 is 00:00 UTC, yet it formats as 08:00, so formatDateWithPattern writes in
            // GMT+08:00 whatever the default zone is.
            assertEquals("08:00", DateUtils.formatDateWithPattern(0L, "HH:mm"));
            // Days are compared in the UTC default zone. 23:00 and 01:00 the next day are only two
            // hours apart but differ, while 01:00 and 23:00 of one day are 22 hours apart yet
            // match.
            assertFalse("under a day apart but across midnight", DateUtils.isSameDay(23 * HOUR, 25 * HOUR));
            assertTrue(DateUtils.isSameDay(DAY + HOUR, DAY + 23 * HOUR));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}

package com.jalvanex.ithome.views.calendar.month;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvanex.ithome.views.calendar.CalendarUtils;
import com.jalvanex.ithome.views.calendar.DayGridView;

/**
 * One month laid out in six weeks: the trailing days of the month before, all days of the month,
 * and leading days of the month after.
 */
public class MonthView extends DayGridView {

    public MonthView(Context context) {
        super(context);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthView(Context context, int year, int month) {
        super(context);
        setMonth(year, month);
    }

    /**
     * Lays out the given month (0-based).
     */
    public void setMonth(int year, int month) {
        shownYear = year;
        shownMonth = month;
        cells.clear();
        rows = 6;
        int firstWeekDay = CalendarUtils.getFirstDayWeek(year, month);
        int[] start = CalendarUtils.addDays(year, month, 1, -firstWeekDay);
        for (int i = 0; i < rows * 7; i++) {
            int[] date = CalendarUtils.addDays(start[0], start[1], start[2], i);
            int position = CalendarUtils.getMonthsAgo(year, month, date[0], date[1]);
            cells.add(new int[]{date[0], date[1], date[2], Integer.signum(position)});
        }
        requestLayout();
        invalidate();
    }
}

package com.jalvanex.ithome.views.calendar.week;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvanex.ithome.views.calendar.CalendarUtils;
import com.jalvanex.ithome.views.calendar.DayGridView;

/**
 * One week, Sunday to Saturday. It stands for the month of its Sunday, or, when the week holds
 * the first of the next month, for that month. Days outside that month are drawn as other-month
 * days.
 */
public class WeekView extends DayGridView {

    public WeekView(Context context) {
        super(context);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays out the week starting on the given Sunday (month 0-based).
     */
    public void setWeek(int sundayYear, int sundayMonth, int sundayDay) {
        cells.clear();
        rows = 1;
        int[] last = CalendarUtils.addDays(sundayYear, sundayMonth, sundayDay, 6);
        // A Saturday before the 7th means the week holds the first of the Saturday's month.
        boolean holdsFirstOfNext = last[2] < 7;
        shownYear = holdsFirstOfNext ? last[0] : sundayYear;
        shownMonth = holdsFirstOfNext ? last[1] : sundayMonth;
        for (int i = 0; i < 7; i++) {
            int[] date = CalendarUtils.addDays(sundayYear, sundayMonth, sundayDay, i);
            int position = CalendarUtils.getMonthsAgo(shownYear, shownMonth, date[0], date[1]);
            cells.add(new int[]{date[0], date[1], date[2], Integer.signum(position)});
        }
        requestLayout();
        invalidate();
    }
}

/*
 * FrameLayout that searches its descendants for the first MonthCalendarView and the first
 * WeekCalendarView, then wires their day-select listeners so that a pick in one is pushed into the
 * other through setSelectedDate. Both listeners end in onDateSelected, which stores the selection
 * with a 0-based month and calls OnCalendarClickListener with a 1-based month, but only when the
 * date actually changed. Binding runs again after inflation and whenever a child is added. If the
 * context chain holds a NewsCalendarActivity, that activity's date replaces the initial selection
 * of today.
 */
package com.jalvanex.ithome.views.calendar;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalvanex.ithome.ui.NewsCalendarActivity;
import com.jalvanex.ithome.views.calendar.month.MonthCalendarView;
import com.jalvanex.ithome.views.calendar.week.WeekCalendarView;

/**
 * Holds a month calendar and a week calendar (its descendants) and keeps their selection in step:
 * a day picked in one is selected in the other, and the listener hears of it.
 */
public class IthomeCalendar extends FrameLayout {

    public interface OnCalendarClickListener {
        /**
         * @param month 1-based
         */
        void onDateClick(int year, int month, int day);
    }

    private MonthCalendarView monthCalendarView;
    private WeekCalendarView weekCalendarView;
    private OnCalendarClickListener onCalendarClickListener;

    /**
     * Stored with a 0-based month, which getCurrentSelectedMonth turns into 1-based.
     */
    private int currentSelectedYear;
    private int currentSelectedMonth;
    private int currentSelectedDay;

    public IthomeCalendar(Context context) {
        this(context, null);
    }

    public IthomeCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] today = CalendarUtils.today();
        currentSelectedYear = today[0];
        currentSelectedMonth = today[1];
        currentSelectedDay = today[2];
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindCalendars();
        // The calendar page opens on the day it was started with (its year, 0-based month, day).
        Context host = getContext();
        // Unwraps ContextWrappers, such as themed contexts, until the activity is found or the
        // chain ends.
        while (!(host instanceof NewsCalendarActivity) && host instanceof ContextWrapper) {
            host = ((ContextWrapper) host).getBaseContext();
        }
        if (host instanceof NewsCalendarActivity) {
            NewsCalendarActivity page = (NewsCalendarActivity) host;
            currentSelectedYear = page.getYear();
            currentSelectedMonth = page.getMonth();
            currentSelectedDay = page.getDay();
            // Either calendar may be missing, so each one is updated only if it was found. The
            // month pager's setSelectedDate does not call its own listeners.
            if (monthCalendarView != null) {
                monthCalendarView.setSelectedDate(page.getYear(), page.getMonth(), page.getDay());
            }
            if (weekCalendarView != null) {
                weekCalendarView.setSelectedDate(page.getYear(), page.getMonth(), page.getDay());
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Catches calendars added after inflation. bindCalendars skips views it has already bound.
        bindCalendars();
    }

    private void bindCalendars() {
        MonthCalendarView month = find(this, MonthCalendarView.class);
        WeekCalendarView week = find(this, WeekCalendarView.class);
        // Binds again only when a different instance appears, so a child added later does not
        // reset the listener on a calendar already bound.
        if (month != null && month != monthCalendarView) {
            monthCalendarView = month;
            monthCalendarView.setOnDaySelectListener(new DayGridView.OnDayClickListener() {
                @Override
                public void onDayClick(DayGridView view, int year, int month, int day, int position) {
                    if (weekCalendarView != null) {
                        // Mirrors the pick into the week calendar before it is reported.
                        weekCalendarView.setSelectedDate(year, month, day);
                    }
                    onDateSelected(year, month, day);
                }
            });
        }
        if (week != null && week != weekCalendarView) {
            weekCalendarView = week;
            weekCalendarView.setOnDaySelectListener(new DayGridView.OnDayClickListener() {
                @Override
                public void onDayClick(DayGridView view, int year, int month, int day, int position) {
                    if (monthCalendarView != null) {
                        monthCalendarView.setSelectedDate(year, month, day);
                    }
                    onDateSelected(year, month, day);
                }
            });
        }
    }

    /**
     * Depth-first search in child order that returns the first match and does not look inside a
     * matching view.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void onDateSelected(int year, int month, int day) {
        // Skips repeats, so the same day arriving again from either calendar, for example after a
        // page turn onto the current selection, does not fire a second callback.
        if (year == currentSelectedYear && month == currentSelectedMonth && day == currentSelectedDay) {
            return;
        }
        currentSelectedYear = year;
        currentSelectedMonth = month;
        currentSelectedDay = day;
        if (onCalendarClickListener != null) {
            onCalendarClickListener.onDateClick(year, month + 1, day);
        }
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.onCalendarClickListener = listener;
    }

    public int getCurrentSelectedYear() {
        return currentSelectedYear;
    }

    /**
     * 1-based.
     */
    public int getCurrentSelectedMonth() {
        return currentSelectedMonth + 1;
    }

    public int getCurrentSelectedDay() {
        return currentSelectedDay;
    }
}

package com.jalvanex.ithome.views.calendar;

/**
 * Events of a MonthCalendarView. Months are 1-based here.
 */
public interface OnCalendarListener {

    /**
     * @param isLastMonth the day belongs to the month before the one shown
     * @param isNextMonth the day belongs to the month after the one shown
     */
    void onDateClick(int year, int month, int day, boolean isLastMonth, boolean isNextMonth);

    void onMonthChange(int oldYear, int oldMonth, int year, int month);
}

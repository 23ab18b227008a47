/*
 * Holds the colors and gift-mark alpha that DayGridView reads directly on every draw. One instance
 * shared by several grids recolors all of them once they are invalidated.
 */
package com.jalvanex.ithome.views.calendar;

import android.graphics.Color;

/**
 * Colors shared by all day grids of one calendar. Past/coming text colors, when set (not 0),
 * replace the normal day color for days before and after today.
 */
public class CalendarTheme {

    int normalTextColor = Color.parseColor("#333333");
    int otherMonthTextColor = Color.parseColor("#bbbbbb");
    int selectedBgColor = Color.parseColor("#d22222");
    int selectedTextColor = Color.WHITE;
    int todayTextColor = Color.parseColor("#d22222");
    int todayBgColor = Color.TRANSPARENT;
    int hintColor = Color.parseColor("#d22222");
    int checkInColor = Color.parseColor("#e74737");
    /**
     * 0 means unset, and DayGridView then falls back to normalTextColor; a color whose int value
     * is exactly 0 cannot be chosen here.
     */
    int pastTextColor = 0;
    int comingTextColor = 0;
    float flagGiftAlpha = 1f;

    /**
     * Switches only the five base colors; todayBgColor, past and coming colors, the check-in color
     * and the gift alpha keep their values.
     */
    public void setNightMode(boolean night) {
        normalTextColor = Color.parseColor(night ? "#c8c8c8" : "#333333");
        otherMonthTextColor = Color.parseColor(night ? "#555555" : "#bbbbbb");
        selectedBgColor = Color.parseColor(night ? "#a51c1c" : "#d22222");
        todayTextColor = Color.parseColor(night ? "#e05050" : "#d22222");
        hintColor = Color.parseColor(night ? "#a51c1c" : "#d22222");
    }

    public void setPastTextColor(int color) {
        pastTextColor = color;
    }

    public void setComingTextColor(int color) {
        comingTextColor = color;
    }

    public void setTodayBgColor(int color) {
        todayBgColor = color;
    }

    public void setFlagGiftAlpha(float alpha) {
        flagGiftAlpha = alpha;
    }
}

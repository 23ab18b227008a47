/*
 * ViewPager over MONTH_COUNT month pages. The page at MONTH_COUNT/2 stands for the month current
 * at construction, and monthAt and positionOf convert between positions and (year, month). The
 * adapter keeps one MonthView per live page in a SparseArray. Selection, dot visibility and theme
 * changes are pushed to every live page, and a newly created page copies the current state. Taps
 * return through dayClickListener and page turns through onMonthPageSelected. Months are 0-based
 * inside this class and 1-based toward OnCalendarListener.
 */
package com.jalvanex.ithome.views.calendar.month;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvanex.ithome.views.calendar.CalendarTheme;
import com.jalvanex.ithome.views.calendar.CalendarUtils;
import com.jalvanex.ithome.views.calendar.DayGridView;
import com.jalvanex.ithome.views.calendar.OnCalendarListener;

/**
 * A pager of MonthViews, one page per month; the middle page is the current month. Tapping a day
 * selects it (a day of a neighbouring month also turns to that month). Turning the page selects
 * the same day in the new month and reports the month change.
 */
public class MonthCalendarView extends ViewPager {

    /** Which calendar is fully shown in a month/week pair: 0 = month view, 1 = week view. */
    public static int sState = 0;

    /**
     * 1200 pages, which is 600 months or 50 years on each side of the starting month.
     */
    private static final int MONTH_COUNT = 1200;

    /**
     * The construction month anchors the position mapping, so the mapping stays fixed even after
     * the real date moves on.
     */
    private final int todayYear;
    private final int todayMonth;
    private final MonthAdapter adapter;
    private final CalendarTheme theme = new CalendarTheme();
    private final ThemeBuilder themeBuilder = new ThemeBuilder();

    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Month of the page shown. onMonthPageSelected compares against it to decide whether to report
     * a month change.
     */
    private int shownYear;
    private int shownMonth;
    /**
     * When false, dispatchTouchEvent drops every touch, so neither swipes nor day taps reach the
     * pager or its pages.
     */
    private boolean receiveEvent = true;
    private boolean showEventsPoint = true;
    /**
     * Masks for the month shown only. They are cleared on a page change and handed to a MonthView
     * created for that month.
     */
    private int checkInData;
    private int giftData;

    private OnCalendarListener onCalendarListener;
    private DayGridView.OnDayClickListener onDaySelectListener;

    public MonthCalendarView(Context context) {
        this(context, null);
    }

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] today = CalendarUtils.today();
        todayYear = today[0];
        todayMonth = today[1];
        selectedYear = shownYear = today[0];
        selectedMonth = shownMonth = today[1];
        selectedDay = today[2];
        adapter = new MonthAdapter();
        setAdapter(adapter);
        // Starts on the middle page, which monthAt maps to the construction month.
        setCurrentItem(MONTH_COUNT / 2, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onMonthPageSelected(position);
            }
        });
    }

    public void setOnCalendarListener(OnCalendarListener listener) {
        this.onCalendarListener = listener;
    }

    /**
     * Told of every selected day, also when the selection follows a page turn (month 0-based).
     */
    public void setOnDaySelectListener(DayGridView.OnDayClickListener listener) {
        this.onDaySelectListener = listener;
    }

    private int[] monthAt(int position) {
        int offset = position - MONTH_COUNT / 2;
        // Counts months from year 0. Starting in month 5 of year Y, position 601 gives total
        // Y*12+6, which is (Y, 6); starting in month 0, position 599 gives (Y-1, 11).
        int total = todayYear * 12 + todayMonth + offset;
        return new int[]{total / 12, total % 12};
    }

    private int positionOf(int year, int month) {
        // Inverse of monthAt: the month two after the starting month maps to page 602.
        return MONTH_COUNT / 2 + CalendarUtils.getMonthsAgo(todayYear, todayMonth, year, month);
    }

    private void onMonthPageSelected(int position) {
        int[] ym = monthAt(position);
        int oldYear = shownYear;
        int oldMonth = shownMonth;
        shownYear = ym[0];
        shownMonth = ym[1];
        // The masks belonged to the previous month, so they are dropped until new data is set.
        checkInData = 0;
        giftData = 0;
        // Skipped when the selection already lies in this month, as after a neighbouring-month tap
        // or setSelectedDate, so those paths are not reported twice.
        if (selectedYear != ym[0] || selectedMonth != ym[1]) {
            // Keeps the day of month but caps it at the new month's length, so the 31st becomes
            // the 30th in a 30-day month.
            int day = Math.min(selectedDay, CalendarUtils.getMonthDays(ym[0], ym[1]));
            select(ym[0], ym[1], day);
            if (onDaySelectListener != null) {
                onDaySelectListener.onDayClick(getCurrentMonthView(), ym[0], ym[1], day, 0);
            }
        }
        // Reported only on a real change, with both months converted to 1-based.
        if (onCalendarListener != null && (oldYear != shownYear || oldMonth != shownMonth)) {
            onCalendarListener.onMonthChange(oldYear, oldMonth + 1, shownYear, shownMonth + 1);
        }
    }

    private void select(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        // Updates live pages only. Pages created later read the selected fields in getView.
        for (int i = 0; i < adapter.views.size(); i++) {
            adapter.views.valueAt(i).setSelectedDate(year, month, day);
        }
    }

    /**
     * Selects the date (month 0-based) and turns to its month, without telling the listeners.
     */
    public void setSelectedDate(int year, int month, int day) {
        select(year, month, day);
        // When a turn is needed, the shown month is set before setCurrentItem, so the resulting
        // onMonthPageSelected finds nothing changed and stays silent.
        int position = positionOf(year, month);
        if (position != getCurrentItem()) {
            shownYear = year;
            shownMonth = month;
            setCurrentItem(position, false);
        }
    }

    public MonthView getCurrentMonthView() {
        // getView creates the page if it is missing, so this never returns null.
        return adapter.getView(getCurrentItem());
    }

    public void setReceiveEvent(boolean receiveEvent) {
        this.receiveEvent = receiveEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return receiveEvent && super.dispatchTouchEvent(ev);
    }

    public void showOrHideEventsPoint(boolean show) {
        showEventsPoint = show;
        for (int i = 0; i < adapter.views.size(); i++) {
            adapter.views.valueAt(i).showOrHideEventsPoint(show);
        }
    }

    /**
     * Turns to the current month and selects today, reporting it like a tap.
     */
    public void setTodayToView() {
        int[] today = CalendarUtils.today();
        setCurrentItem(positionOf(today[0], today[1]), true);
        select(today[0], today[1], today[2]);
        if (onDaySelectListener != null) {
            onDaySelectListener.onDayClick(getCurrentMonthView(), today[0], today[1], today[2], 0);
        }
        if (onCalendarListener != null) {
            onCalendarListener.onDateClick(today[0], today[1] + 1, today[2], false, false);
        }
    }

    public void backToToday() {
        setTodayToView();
    }

    public void changeMode(boolean nightMode) {
        theme.setNightMode(nightMode);
        // Every page shares the same theme object, so a redraw is enough to show the new colors.
        invalidateViews();
    }

    /**
     * Day bitmask of check-ins for the month shown (bit 0 = day 1).
     */
    public void setCheckInData(int dayMask) {
        checkInData = dayMask;
        // Only the current page receives the mask; the field lets a page rebuilt for this month
        // receive it again.
        getCurrentMonthView().setCheckInData(dayMask);
    }

    /**
     * Day bitmask of gift days for the month shown (bit 0 = day 1).
     */
    public void setGiftData(int dayMask) {
        giftData = dayMask;
        getCurrentMonthView().setGiftData(dayMask);
    }

    public ThemeBuilder getThemeBuilder() {
        return themeBuilder;
    }

    private void invalidateViews() {
        for (int i = 0; i < adapter.views.size(); i++) {
            adapter.views.valueAt(i).invalidate();
        }
    }

    /**
     * Collects theme colors; build() applies them to all month pages.
     */
    public class ThemeBuilder {
        /**
         * null means not set. build() copies only the values that were set, so a theme value set
         * earlier is kept.
         */
        private Integer pastTextColor;
        private Integer comingTextColor;
        private Integer todayBgColor;
        private Float flagGiftImgAlpha;

        public ThemeBuilder setPastTextColor(int color) {
            pastTextColor = color;
            return this;
        }

        public ThemeBuilder setComingTextColor(int color) {
            comingTextColor = color;
            return this;
        }

        public ThemeBuilder setTodayBGColor(int color) {
            todayBgColor = color;
            return this;
        }

        public ThemeBuilder setFlagGiftImgAlpha(float alpha) {
            flagGiftImgAlpha = alpha;
            return this;
        }

        public void build() {
            if (pastTextColor != null) {
                theme.setPastTextColor(pastTextColor);
            }
            if (comingTextColor != null) {
                theme.setComingTextColor(comingTextColor);
            }
            if (todayBgColor != null) {
                theme.setTodayBgColor(todayBgColor);
            }
            if (flagGiftImgAlpha != null) {
                theme.setFlagGiftAlpha(flagGiftImgAlpha);
            }
            // The values go into the shared theme and every live page is redrawn; pages created
            // later draw with the same theme.
            invalidateViews();
        }
    }

    private class MonthAdapter extends PagerAdapter {

        /**
         * Live pages by position. destroyItem removes entries, so a page that comes back is built
         * anew.
         */
        final SparseArray<MonthView> views = new SparseArray<>();

        MonthView getView(int position) {
            MonthView view = views.get(position);
            if (view == null) {
                int[] ym = monthAt(position);
                view = new MonthView(getContext(), ym[0], ym[1]);
                view.setTheme(theme);
                view.setSelectedDate(selectedYear, selectedMonth, selectedDay);
                view.showOrHideEventsPoint(showEventsPoint);
                // Only the page of the shown month gets the check-in and gift masks.
                if (ym[0] == shownYear && ym[1] == shownMonth) {
                    view.setCheckInData(checkInData);
                    view.setGiftData(giftData);
                }
                view.setOnDayClickListener(dayClickListener);
                views.put(position, view);
            }
            return view;
        }

        @Override
        public int getCount() {
            return MONTH_COUNT;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            MonthView view = getView(position);
            // The page may already be attached, and adding a view that already has a parent
            // throws, so it is added only when it has none.
            if (view.getParent() == null) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            // Dropping the cached page means the next visit builds a fresh MonthView from the
            // state at that time.
            views.remove(position);
        }
    }

    private final DayGridView.OnDayClickListener dayClickListener = new DayGridView.OnDayClickListener() {
        @Override
        public void onDayClick(DayGridView view, int year, int month, int day, int position) {
            select(year, month, day);
            // A day of the previous (-1) or next (1) month turns the pager one page that way.
            // Because the selection was set first, the page-change handler finds it in place and
            // does not select again.
            if (position != 0) {
                setCurrentItem(getCurrentItem() + position, true);
            }
            if (onDaySelectListener != null) {
                onDaySelectListener.onDayClick(view, year, month, day, position);
            }
            if (onCalendarListener != null) {
                // position becomes the isLastMonth and isNextMonth flags, and the month is passed
                // 1-based.
                onCalendarListener.onDateClick(year, month + 1, day, position < 0, position > 0);
            }
        }
    };
}

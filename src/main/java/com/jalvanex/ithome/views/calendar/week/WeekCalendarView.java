/*
 * Shows weeks as pages of a ViewPager and keeps one selected date in step across them. Pages are
 * counted from the Sunday of today's week, so a position maps to a Sunday by adding whole weeks,
 * and positionOf maps a date back to a page. The adapter builds WeekViews lazily in a SparseArray,
 * and each one gets the shared theme, the shared click listener and the current selection.
 * select() pushes a new selection into every page already built. Taps arrive through
 * dayClickListener and page turns through onWeekPageSelected, and both are passed on to the
 * outside listener.
 */
package com.jalvanex.ithome.views.calendar.week;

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

/**
 * A pager of WeekViews, one page per week; the middle page (getWeekAdapter().getCount() / 2) is the
 * current week. Tapping a day selects it; turning the page selects the same weekday in the new week.
 */
public class WeekCalendarView extends ViewPager {

    /**
     * 5200 pages, with page 2600 as today's week, leave 2600 weeks on either side.
     */
    private static final int WEEK_COUNT = 5200;

    /**
     * The Sunday on or before today, fixed when the view is built; every page position is counted
     * from it.
     */
    private final int[] todaySunday;
    private final WeekAdapter adapter;
    /**
     * One theme object is handed to every page, so changeMode only has to flip it and redraw the
     * pages already built.
     */
    private final CalendarTheme theme = new CalendarTheme();

    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private boolean receiveEvent = true;
    private boolean showEventsPoint = true;
    private DayGridView.OnDayClickListener onDaySelectListener;

    public WeekCalendarView(Context context) {
        this(context, null);
    }

    public WeekCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] today = CalendarUtils.today();
        selectedYear = today[0];
        selectedMonth = today[1];
        selectedDay = today[2];
        todaySunday = CalendarUtils.addDays(today[0], today[1], today[2], -dayOfWeek(today));
        adapter = new WeekAdapter();
        setAdapter(adapter);
        // The pager is moved to the middle before the page listener is added, so this first move
        // is not treated as a page turn.
        setCurrentItem(WEEK_COUNT / 2, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onWeekPageSelected(position);
            }
        });
    }

    /**
     * 0 = Sunday .. 6 = Saturday (1970-01-01 was a Thursday).
     */
    private static int dayOfWeek(int[] date) {
        // Epoch day 0 gives (0 + 4) % 7 = 4, Thursday. Epoch day -5 gives -1 from Java's
        // remainder, and the + 7 and second % 7 lift it to 6, Saturday.
        return (int) (((CalendarUtils.toEpochDay(date[0], date[1], date[2]) + 4) % 7 + 7) % 7);
    }

    /**
     * Told of every selected day, also when the selection follows a page turn (month 0-based).
     */
    public void setOnDaySelectListener(DayGridView.OnDayClickListener listener) {
        this.onDaySelectListener = listener;
    }

    private int[] sundayAt(int position) {
        // Position 2601 gives todaySunday plus 7 days, and 2599 gives todaySunday minus 7 days.
        return CalendarUtils.addDays(todaySunday[0], todaySunday[1], todaySunday[2], (position - WEEK_COUNT / 2) * 7);
    }

    private int positionOf(int year, int month, int day) {
        // Used both to find a date's page and to check whether the selection already lies on a
        // given page.
        return WEEK_COUNT / 2 + CalendarUtils.getWeeksAgo(todaySunday[0], todaySunday[1], todaySunday[2], year, month, day);
    }

    private void onWeekPageSelected(int position) {
        // setSelectedDate and setTodayToView select before turning. When the selection already
        // lies on this page, the turn came from them and is not reported a second time.
        if (positionOf(selectedYear, selectedMonth, selectedDay) == position) {
            return;
        }
        // The weekday is kept: with a Wednesday selected, turning the page selects the Wednesday
        // of the new week.
        int weekday = dayOfWeek(new int[]{selectedYear, selectedMonth, selectedDay});
        int[] sunday = sundayAt(position);
        int[] date = CalendarUtils.addDays(sunday[0], sunday[1], sunday[2], weekday);
        select(date[0], date[1], date[2]);
        if (onDaySelectListener != null) {
            // getView builds the page if it is not held yet. The cell position is passed as 0.
            onDaySelectListener.onDayClick(adapter.getView(position), date[0], date[1], date[2], 0);
        }
    }

    private void select(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        // Only pages already built are updated here; pages made later take the selection in
        // createView.
        for (int i = 0; i < adapter.views.size(); i++) {
            adapter.views.valueAt(i).setSelectedDate(year, month, day);
        }
    }

    /**
     * Selects the date (month 0-based) and turns to its week, without telling the listener.
     */
    public void setSelectedDate(int year, int month, int day) {
        select(year, month, day);
        int position = positionOf(year, month, day);
        if (position != getCurrentItem()) {
            setCurrentItem(position, false);
        }
    }

    public WeekAdapter getWeekAdapter() {
        return adapter;
    }

    /**
     * Week pages by position. A page that is not on screen is created when asked for.
     */
    public SparseArray<WeekView> getWeekViews() {
        return adapter.views;
    }

    public void setReceiveEvent(boolean receiveEvent) {
        this.receiveEvent = receiveEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With receiveEvent false every touch is refused, so neither swipes nor day taps reach the
        // pager or its pages.
        return receiveEvent && super.dispatchTouchEvent(ev);
    }

    public void showOrHideEventsPoint(boolean show) {
        showEventsPoint = show;
        for (int i = 0; i < adapter.views.size(); i++) {
            adapter.views.valueAt(i).showOrHideEventsPoint(show);
        }
    }

    /**
     * Turns to the current week and selects today, reporting it like a tap.
     */
    public void setTodayToView() {
        int[] today = CalendarUtils.today();
        select(today[0], today[1], today[2]);
        // This is a smooth turn. onWeekPageSelected then finds today already selected and returns,
        // so the listener hears of it only once, below.
        setCurrentItem(WEEK_COUNT / 2, true);
        if (onDaySelectListener != null) {
            onDaySelectListener.onDayClick(adapter.getView(WEEK_COUNT / 2), today[0], today[1], today[2], 0);
        }
    }

    public void changeMode(boolean nightMode) {
        theme.setNightMode(nightMode);
        for (int i = 0; i < adapter.views.size(); i++) {
            adapter.views.valueAt(i).invalidate();
        }
    }

    /**
     * Shared by every page: it makes a tapped day the selection on all pages, then passes the tap
     * on.
     */
    private final DayGridView.OnDayClickListener dayClickListener = new DayGridView.OnDayClickListener() {
        @Override
        public void onDayClick(DayGridView view, int year, int month, int day, int position) {
            select(year, month, day);
            if (onDaySelectListener != null) {
                onDaySelectListener.onDayClick(view, year, month, day, position);
            }
        }
    };

    public class WeekAdapter extends PagerAdapter {

        /**
         * get creates and stores a missing page for any key from 0 to WEEK_COUNT - 1 and returns
         * null outside that range, so getView never returns null for a valid position.
         */
        final SparseArray<WeekView> views = new SparseArray<WeekView>() {
            @Override
            public WeekView get(int key) {
                WeekView view = super.get(key);
                if (view == null && key >= 0 && key < WEEK_COUNT) {
                    view = createView(key);
                    put(key, view);
                }
                return view;
            }
        };

        private WeekView createView(int position) {
            int[] sunday = sundayAt(position);
            WeekView view = new WeekView(getContext());
            view.setWeek(sunday[0], sunday[1], sunday[2]);
            view.setTheme(theme);
            view.setSelectedDate(selectedYear, selectedMonth, selectedDay);
            view.showOrHideEventsPoint(showEventsPoint);
            view.setOnDayClickListener(dayClickListener);
            return view;
        }

        WeekView getView(int position) {
            return views.get(position);
        }

        @Override
        public int getCount() {
            return WEEK_COUNT;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            WeekView view = getView(position);
            // The page may already be held and attached. Adding a view that already has a parent
            // throws, so the page is added only when it has none.
            if (view.getParent() == null) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            // Removing the page from the map means it is rebuilt next time from the current
            // selection, theme and point flag.
            views.remove(position);
        }
    }
}

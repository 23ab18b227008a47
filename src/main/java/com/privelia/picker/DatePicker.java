/*
 * Keeps one Calendar as the selected date and shows it on three NumberPicker wheels. Every change,
 * from a wheel or from updateDate, goes through setDate, which fits the day to the month, clamps
 * to the min/max bounds and then rebuilds each wheel's range and value in updateWheels. setMinDate
 * and setMaxDate first move the selection inside the new bound and then run the same rebuild, so
 * the wheels offer only dates inside the limits.
 */
package com.privelia.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A date picker made of three wheels: year, month and day. Months are 0-based like
 * java.util.Calendar. The day wheel always covers the days of the selected month, and the whole
 * date stays within the optional min/max dates.
 */
public class DatePicker extends LinearLayout {

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    /**
     * After setDate its time fields are cleared, unless it was clamped to a bound, in which case
     * it takes that bound's time.
     */
    private final Calendar current = Calendar.getInstance();
    private final Calendar minDate = Calendar.getInstance();
    /**
     * The default upper bound ends at the last second of its day, so a selection at midnight on
     * that day is not after it.
     */
    private final Calendar maxDate = Calendar.getInstance();

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        minDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        maxDate.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);

        yearPicker = addWheel(context);
        monthPicker = addWheel(context);
        dayPicker = addWheel(context);
        // The wheel holds the 0-based Calendar month and the label adds 1, so index 0 is shown as
        // 1.
        monthPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return PickerStyle.twoDigits(value + 1);
            }
        });
        dayPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return PickerStyle.twoDigits(value);
            }
        });

        // One listener for all three wheels: it reads them together and caps the day at the
        // month's length, so moving from a 31-day month to a 30-day one with day 31 selected gives
        // day 30.
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int year = yearPicker.getValue();
                int month = monthPicker.getValue();
                Calendar probe = Calendar.getInstance();
                // Clearing first leaves no stale day or time that could shift the month whose
                // length is read.
                probe.clear();
                probe.set(year, month, 1);
                int day = Math.min(dayPicker.getValue(), probe.getActualMaximum(Calendar.DAY_OF_MONTH));
                setDate(year, month, day);
            }
        };
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
        dayPicker.setOnValueChangedListener(listener);

        updateWheels();
    }

    private NumberPicker addWheel(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the wheel's inner text field from taking focus, so values are picked by scrolling.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 gives the wheels equal shares of the row, with 4 dp of margin
        // on each side.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, 0, margin, 0);
        addView(picker, params);
        return picker;
    }

    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    public int getMonth() {
        return current.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }

    public void updateDate(int year, int month, int dayOfMonth) {
        setDate(year, month, dayOfMonth);
    }

    public void setMinDate(long minDateMillis) {
        minDate.setTimeInMillis(minDateMillis);
        // Moves the selection up to the new bound, time of day included, when it falls before it.
        if (current.before(minDate)) {
            current.setTimeInMillis(minDate.getTimeInMillis());
        }
        updateWheels();
    }

    public void setMaxDate(long maxDateMillis) {
        maxDate.setTimeInMillis(maxDateMillis);
        if (current.after(maxDate)) {
            current.setTimeInMillis(maxDate.getTimeInMillis());
        }
        updateWheels();
    }

    public void setSelectionDivider(Drawable divider) {
        PickerStyle.setSelectionDivider(yearPicker, divider);
        PickerStyle.setSelectionDivider(monthPicker, divider);
        PickerStyle.setSelectionDivider(dayPicker, divider);
    }

    public void setTextColor(int color) {
        PickerStyle.setTextColor(yearPicker, color);
        PickerStyle.setTextColor(monthPicker, color);
        PickerStyle.setTextColor(dayPicker, color);
    }

    private void setDate(int year, int month, int dayOfMonth) {
        // Setting day 1 before the real day keeps the lenient Calendar from rolling an overlong
        // day into the next month; the day is then capped at the month's length.
        current.clear();
        current.set(year, month, 1);
        current.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (current.before(minDate)) {
            current.setTimeInMillis(minDate.getTimeInMillis());
        } else if (current.after(maxDate)) {
            current.setTimeInMillis(maxDate.getTimeInMillis());
        }
        updateWheels();
    }

    /**
     * Sets each wheel's range from the min/max dates and the current year and month, then its value.
     */
    private void updateWheels() {
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH);
        int day = current.get(Calendar.DAY_OF_MONTH);

        setRange(yearPicker, minDate.get(Calendar.YEAR), maxDate.get(Calendar.YEAR), year);

        // Months narrow only in a bound year and days only in a bound month; elsewhere months run
        // 0 to 11 and days 1 to the month's length. Example: with the lower bound in March, its
        // year starts the month wheel at index 2.
        int minMonth = year == minDate.get(Calendar.YEAR) ? minDate.get(Calendar.MONTH) : Calendar.JANUARY;
        int maxMonth = year == maxDate.get(Calendar.YEAR) ? maxDate.get(Calendar.MONTH) : Calendar.DECEMBER;
        setRange(monthPicker, minMonth, maxMonth, month);

        boolean minMonthSelected = year == minDate.get(Calendar.YEAR) && month == minDate.get(Calendar.MONTH);
        boolean maxMonthSelected = year == maxDate.get(Calendar.YEAR) && month == maxDate.get(Calendar.MONTH);
        int minDay = minMonthSelected ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = maxMonthSelected ? maxDate.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(dayPicker, minDay, maxDay, day);
    }

    private static void setRange(NumberPicker picker, int min, int max, int value) {
        // Shrinking the range first avoids min > max while the bounds change.
        picker.setMinValue(Math.min(picker.getMinValue(), min));
        picker.setMaxValue(max);
        picker.setMinValue(min);
        // Out-of-range values land on the nearer end of the range.
        picker.setValue(Math.max(min, Math.min(max, value)));
        // Wrapping is on only when the range holds more than three values, so 1..3 does not wrap.
        picker.setWrapSelectorWheel(max - min > 2);
    }
}

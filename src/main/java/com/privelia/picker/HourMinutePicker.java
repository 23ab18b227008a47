/*
 * Shows a 24-hour time as two NumberPicker wheels, hour 0 to 23 and minute 0 to 59, each built by
 * the static addWheel helper, which other classes in the package can also call. Both wheels start
 * at the current hour and minute, and the getters and setters read and write the wheel values
 * directly with no other state.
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
 * A 24-hour time picker with an hour wheel and a minute wheel. It starts at the current time.
 */
public class HourMinutePicker extends LinearLayout {

    final NumberPicker hourPicker;
    final NumberPicker minutePicker;

    public HourMinutePicker(Context context) {
        this(context, null);
    }

    public HourMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourPicker = addWheel(this, 0, 23);
        minutePicker = addWheel(this, 0, 59);
        Calendar now = Calendar.getInstance();
        // HOUR_OF_DAY already runs 0 to 23, matching the hour wheel's range.
        hourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(now.get(Calendar.MINUTE));
    }

    /**
     * Sets the range before returning, so the constructor's setValue calls fall inside it; every
     * value is labelled through PickerStyle.twoDigits, and the wheels share the row equally with 4
     * dp margins.
     */
    static NumberPicker addWheel(LinearLayout parent, int min, int max) {
        NumberPicker picker = new NumberPicker(parent.getContext());
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return PickerStyle.twoDigits(value);
            }
        });
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        int margin = (int) (4 * parent.getResources().getDisplayMetrics().density);
        params.setMargins(margin, 0, margin, 0);
        parent.addView(picker, params);
        return picker;
    }

    public int getCurrentHour() {
        return hourPicker.getValue();
    }

    public void setCurrentHour(int hour) {
        // There is no range check here; the value goes to the wheel as given.
        hourPicker.setValue(hour);
    }

    public int getCurrentMinute() {
        return minutePicker.getValue();
    }

    public void setCurrentMinute(int minute) {
        minutePicker.setValue(minute);
    }

    public void setSelectionDivider(Drawable divider) {
        PickerStyle.setSelectionDivider(hourPicker, divider);
        PickerStyle.setSelectionDivider(minutePicker, divider);
    }

    public void setTextColor(int color) {
        PickerStyle.setTextColor(hourPicker, color);
        PickerStyle.setTextColor(minutePicker, color);
    }
}

package com.privelia.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A 24-hour time picker with hour, minute and second wheels. It starts at the current time.
 */
public class TimePicker extends LinearLayout {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourPicker = HourMinutePicker.addWheel(this, 0, 23);
        minutePicker = HourMinutePicker.addWheel(this, 0, 59);
        secondPicker = HourMinutePicker.addWheel(this, 0, 59);
        Calendar now = Calendar.getInstance();
        hourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(now.get(Calendar.MINUTE));
        secondPicker.setValue(now.get(Calendar.SECOND));
    }

    public int getCurrentHour() {
        return hourPicker.getValue();
    }

    public void setCurrentHour(int hour) {
        hourPicker.setValue(hour);
    }

    public int getCurrentMinute() {
        return minutePicker.getValue();
    }

    public void setCurrentMinute(int minute) {
        minutePicker.setValue(minute);
    }

    public int getCurrentSecond() {
        return secondPicker.getValue();
    }

    public void setCurrentSecond(int second) {
        secondPicker.setValue(second);
    }

    public void setSelectionDivider(Drawable divider) {
        PickerStyle.setSelectionDivider(hourPicker, divider);
        PickerStyle.setSelectionDivider(minutePicker, divider);
        PickerStyle.setSelectionDivider(secondPicker, divider);
    }

    public void setTextColor(int color) {
        PickerStyle.setTextColor(hourPicker, color);
        PickerStyle.setTextColor(minutePicker, color);
        PickerStyle.setTextColor(secondPicker, color);
    }
}

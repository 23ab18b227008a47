package com.privelia.picker;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * Styles the wheels of the pickers: selection divider and text color. Older platform pickers have
 * no public setters for these, so their private fields are set instead.
 */
final class PickerStyle {

    private PickerStyle() {
    }

    static void setSelectionDivider(NumberPicker picker, Drawable divider) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, divider);
        } catch (Exception ignored) {
            // Field not present on this platform version; the default divider stays.
        }
        picker.invalidate();
    }

    static void setTextColor(NumberPicker picker, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(color);
        } else {
            try {
                Field field = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
                field.setAccessible(true);
                ((Paint) field.get(picker)).setColor(color);
            } catch (Exception ignored) {
                // Not available; the wheel keeps its theme color.
            }
            for (int i = 0; i < picker.getChildCount(); i++) {
                if (picker.getChildAt(i) instanceof EditText) {
                    ((EditText) picker.getChildAt(i)).setTextColor(color);
                }
            }
        }
        picker.invalidate();
    }

    static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}

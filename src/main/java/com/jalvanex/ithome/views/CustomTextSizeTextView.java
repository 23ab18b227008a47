package com.jalvanex.ithome.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalvanex.ithome.utils.SettingsStore;

/**
 * A text view that follows the app's list font-size setting ("listFontSize", -2..2). The size from
 * the layout is the normal size; each step adds or removes 2sp. adjustTextSize() re-reads the setting.
 */
public class CustomTextSizeTextView extends AppCompatTextView {

    private static final float STEP_SP = 2f;

    private final float baseTextSizePx;
    private boolean useGreyColor;

    public CustomTextSizeTextView(Context context) {
        this(context, null);
    }

    public CustomTextSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseTextSizePx = getTextSize();
        adjustTextSize();
    }

    public void adjustTextSize() {
        int level = 0;
        Object value = SettingsStore.getValue("listFontSize", 0);
        if (value instanceof Number) {
            level = ((Number) value).intValue();
        }
        float stepPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, STEP_SP, getResources().getDisplayMetrics());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(1f, baseTextSizePx + level * stepPx));
    }

    /**
     * On grey pages the text sits on a light grey card instead of the plain window background.
     */
    public void setUseGreyColor(boolean useGreyColor) {
        if (this.useGreyColor == useGreyColor) {
            return;
        }
        this.useGreyColor = useGreyColor;
        setBackgroundColor(useGreyColor ? Color.parseColor("#0d000000") : Color.TRANSPARENT);
    }
}

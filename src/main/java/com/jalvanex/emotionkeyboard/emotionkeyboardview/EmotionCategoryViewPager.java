/*
 * A ViewPager subclass that adds no behaviour, only the two constructors for creating it in code
 * and inflating it from XML.
 */
package com.jalvanex.emotionkeyboard.emotionkeyboardview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class EmotionCategoryViewPager extends ViewPager {
    public EmotionCategoryViewPager(Context context) {
        super(context);
    }

    public EmotionCategoryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

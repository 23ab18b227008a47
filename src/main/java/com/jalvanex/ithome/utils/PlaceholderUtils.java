package com.jalvanex.ithome.utils;

import com.jalvanex.ithome.R;

/**
 * The picture shown while an image loads, when it fails, and in no-image mode.
 */
public class PlaceholderUtils {

    public static int getPlaceholderRes() {
        return R.drawable.slide_pic_placeholder;
    }
}

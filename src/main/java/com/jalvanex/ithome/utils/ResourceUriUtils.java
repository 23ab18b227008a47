package com.jalvanex.ithome.utils;

import com.blankj.utilcode.util.Utils;

/**
 * Turns a drawable resource into the android.resource:// address that the image loaders take.
 */
public class ResourceUriUtils {

    /**
     * The address is the same for round and square display: the caller's loader does the rounding.
     */
    public static String getResourceUri(int resId, boolean circle) {
        return "android.resource://" + Utils.getApp().getPackageName() + "/" + resId;
    }
}

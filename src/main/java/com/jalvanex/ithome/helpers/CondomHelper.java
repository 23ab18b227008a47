/*
 * Keeps one global on/off flag, persisted in shared preferences under `useCondomSDK`. When the
 * flag is on, `getCondomContext` wraps contexts in a `CondomContext`.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;

import com.oasisfeng.condom.CondomContext;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SharePrefUtils;

public class CondomHelper {

    /**
     * Stays false until `init` or `setEnable` runs.
     */
    public static boolean useCondom;

    public static void init(Context context) {
        useCondom = (Boolean) SharePrefUtils.getPreference(context, "useCondomSDK", Boolean.valueOf(false));
    }

    public static boolean isEnable() {
        return useCondom;
    }

    /**
     * Updates the in-memory flag and persists it, so a later `init` restores the same value.
     */
    public static void setEnable(Context context, boolean enable) {
        useCondom = enable;
        SharePrefUtils.putPreference(context, "useCondomSDK", Boolean.valueOf(enable));
    }

    public static Context getCondomContext(Context baseContext) {
        if (useCondom) {
            baseContext = CondomContext.wrap(baseContext, null);
        }
        // Also logs when the caller already passed in a `CondomContext`, even with the flag off.
        if (baseContext instanceof CondomContext) {
            Logger.logError("TAG", "Pure background enabled....");
        }
        return baseContext;
    }
}

package com.jalvanex.ithome.util;

import android.app.Activity;
import android.content.Context;

/**
 * 页面访问统计，见 PageStatistics。
 */
public class StatisticsUtils {

    public static void onPageStart(Context context, Activity activity, String pageName) {
        PageStatistics.onPageStart(context, activity, pageName);
    }

    public static void onPageEnd(Context context, Activity activity, String pageName) {
        PageStatistics.onPageEnd(context, activity, pageName);
    }

    public static void onPageResume(Context context, Activity activity, String pageName) {
        PageStatistics.onPageStart(context, activity, pageName);
    }

    public static void onPagePause(Context context, Activity activity, String pageName) {
        PageStatistics.onPageEnd(context, activity, pageName);
    }
}

package com.jalvanex.ithome.util;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 页面访问统计（友盟）：进入页面时调用 onPageStart，离开时调用 onPageEnd。
 */
public class PageStatistics {

    public static void onPageStart(Context context, Activity activity, String pageName) {
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(activity);
    }

    public static void onPageEnd(Context context, Activity activity, String pageName) {
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(activity);
    }
}

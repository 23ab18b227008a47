package com.jalvanex.ithome.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

public class AppUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 日间/夜间切换时设置页面根布局的背景色。
     */
    public static void applyThemeColor(View rootLayout, int color) {
        rootLayout.setBackgroundColor(color);
    }
}

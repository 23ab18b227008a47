package com.jalvanex.ithome.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 半透明状态栏（FLAG_TRANSLUCENT_STATUS）下在状态栏位置放一块着色的 View，让状态栏显示指定颜色。
 */
public class SystemBarTintManager {

    private final SystemBarConfig config;
    private final View statusBarTintView;
    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        config = new SystemBarConfig(activity);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        statusBarTintView.setVisibility(View.GONE);
        decorView.addView(statusBarTintView);
    }

    public SystemBarConfig getConfig() {
        return config;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public boolean isStatusBarTintEnabled() {
        return statusBarTintEnabled;
    }

    public void setStatusBarTintColor(int color) {
        statusBarTintView.setBackgroundColor(color);
    }

    /**
     * 状态栏和操作栏的尺寸。
     */
    public static class SystemBarConfig {
        private final int statusBarHeight;
        private final int actionBarHeight;

        private SystemBarConfig(Context context) {
            Resources res = context.getResources();
            int resId = res.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = resId > 0 ? res.getDimensionPixelSize(resId) : 0;
            TypedValue tv = new TypedValue();
            actionBarHeight = context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
                    ? TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics()) : 0;
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        public int getActionBarHeight() {
            return actionBarHeight;
        }

        /**
         * 内容顶部需要留出的高度：状态栏，withActionBar 为 true 时再加操作栏。
         */
        public int getPixelInsetTop(boolean withActionBar) {
            return statusBarHeight + (withActionBar ? actionBarHeight : 0);
        }
    }
}

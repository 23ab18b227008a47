/*
 * Static facade of page helpers, most of which forward to CommonUtils; several method names are
 * aliases for the same call. Only the gradient background, the task-root back handling and the
 * install-check overload of openApp do work here. No state is kept between calls.
 */
package com.jalvanex.ithome.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


/**
 * 对话框、尺寸、状态栏等页面常用操作；多数实现在 CommonUtils 中。
 */
public class DialogHelper {

    /**
     * openApp 的结果：noInstalled 为 true 表示应用未安装；installed 为 true 表示已安装。
     */
    public interface InstallCallback {
        /**
         * openApp below passes these as exact opposites (!installed, installed).
         */
        void onResult(boolean noInstalled, boolean installed);
    }

    /**
     * createBuilder, createDialogBuilder and getDialogBuilder are interchangeable, and each
     * returns CommonUtils.createAlertDialogBuilder.
     */
    public static AlertDialog.Builder createBuilder(Context context) {
        return CommonUtils.createAlertDialogBuilder(context);
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return CommonUtils.createAlertDialogBuilder(context);
    }

    public static AlertDialog.Builder getDialogBuilder(Context context) {
        return CommonUtils.createAlertDialogBuilder(context);
    }

    /**
     * dip2px and dp2px are aliases of CommonUtils.dpToPx and return whole pixels as an int.
     */
    public static int dip2px(Context context, float dp) {
        return CommonUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return CommonUtils.dpToPx(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        return CommonUtils.getStatusBarHeight(context);
    }

    public static int getScreenHeight(Context context) {
        return CommonUtils.getScreenHeight(context);
    }

    public static String getVersionName(Context context) {
        return CommonUtils.getVersionName(context);
    }

    public static String getAvatarUrl(int userId, Context context) {
        return CommonUtils.getAvatarUrl(userId, context);
    }

    public static long parseTime(String time) {
        return CommonUtils.toMillis(time);
    }

    public static String formatDate(String time, String pattern) {
        return CommonUtils.formatDate(time, pattern);
    }

    /**
     * stripHtml and getPlainText are not aliases: they call CommonUtils.stripHtmlTags and
     * CommonUtils.getPlainText respectively.
     */
    public static String stripHtml(String html) {
        return CommonUtils.stripHtmlTags(html);
    }

    public static String getPlainText(String html) {
        return CommonUtils.getPlainText(html);
    }

    public static String formatContent(String content) {
        return CommonUtils.formatContent(content);
    }

    public static void hideKeyboard(View view, Context context) {
        CommonUtils.hideSoftInputFromView(view, context);
    }

    /**
     * tintDrawable and setDrawableColor are the same call.
     */
    public static void tintDrawable(Drawable drawable, int color) {
        CommonUtils.setDrawableColor(drawable, color);
    }

    public static void setDrawableColor(Drawable drawable, int color) {
        CommonUtils.setDrawableColor(drawable, color);
    }

    /**
     * 背景为从 startColor 到 endColor 的横向渐变，保留原背景的圆角。
     */
    public static void setGradientBackground(View view, int startColor, int endColor) {
        Drawable bg = view.getBackground();
        if (bg instanceof GradientDrawable) {
            // mutate() gives this view its own drawable state, so setting the orientation and
            // colors does not change other views that share the background; the shape and corner
            // radius stay because the same drawable is edited.
            GradientDrawable gradient = (GradientDrawable) bg.mutate();
            gradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            gradient.setColors(new int[]{startColor, endColor});
        } else {
            // Any other background, such as a plain color or a bitmap, is replaced by a
            // rectangular gradient, so its shape and corners are lost.
            view.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor}));
        }
    }

    public static void setBackgroundColors(View view, int startColor, int endColor) {
        setGradientBackground(view, startColor, endColor);
    }

    public static void setGradientBackgroundColors(TextView view, int[] colors) {
        // Only the first and last colors are used. For example, {red, green, blue} gives a
        // red-to-blue gradient, and a one-element array gives a flat color. A null or empty array
        // leaves the background unchanged.
        if (colors == null || colors.length == 0) return;
        setGradientBackground(view, colors[0], colors[colors.length - 1]);
    }

    public static boolean isTranslucentStatusBar() {
        // Reports only the API level (21 or later), not the actual window flags of any activity.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean supportsTranslucentStatusBar() {
        return isTranslucentStatusBar();
    }

    public static void setStatusBarMode(Activity activity, int style) {
        CommonUtils.setStatusBarMode(activity, style);
    }

    /**
     * 页面是任务栈中唯一的页面时（例如从通知进入），返回时打开应用首页。
     */
    public static void onActivityBack(Activity activity) {
        // A non-root activity is left alone, because a previous page exists to return to.
        if (activity.isTaskRoot()) {
            CommonUtils.launchMainOrIconActivity(activity);
        }
    }

    /**
     * openApp with a fallback URL and openAppOrUrl make the identical CommonUtils call.
     */
    public static void openApp(Activity activity, String packageName, String appUrl, String fallbackUrl) {
        CommonUtils.openAppOrFallback(activity, packageName, appUrl, fallbackUrl);
    }

    public static void openAppOrUrl(Activity activity, String packageName, String appUrl, String fallbackUrl) {
        CommonUtils.openAppOrFallback(activity, packageName, appUrl, fallbackUrl);
    }

    /**
     * 只检查应用是否安装并回调，由调用方决定如何打开。
     */
    public static void openApp(Activity activity, String packageName, String appUrl, InstallCallback callback) {
        // Nothing is opened here, and with a null callback the check has no visible effect.
        boolean installed = CommonUtils.isPackageInstalled(activity, packageName);
        if (callback != null) callback.onResult(!installed, installed);
    }

    /**
     * Same call as DensityUtils.loadImage.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholderRes) {
        ImageLoader.displayImageWithResId(context, url, imageView, placeholderRes);
    }
}

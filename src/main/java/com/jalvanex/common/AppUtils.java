package com.jalvanex.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 旧页面使用的系统能力判断、状态栏着色、尺寸换算和图片处理。
 */
public class AppUtils {

    /**
     * enable 为 true 时状态栏使用 colorRes 颜色，否则状态栏透明。
     */
    public static void setStatusBarColor(Activity activity, boolean enable, int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(enable && colorRes != -1 ? ContextCompat.getColor(activity, colorRes) : Color.TRANSPARENT);
    }

    public static void setStatusBarTint(Activity activity, boolean enable, int colorRes) {
        setStatusBarColor(activity, enable, colorRes);
    }

    public static void applyActivityStyle(Activity activity, boolean enable, int colorRes) {
        setStatusBarColor(activity, enable, colorRes);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public static boolean isAnimationEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * AsyncTask.executeOnExecutor 可用（Android 3.0 起）。
     */
    public static boolean supportsExecutor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean supportsParallelTask() {
        return supportsExecutor();
    }

    public static boolean supportsParallelExecution() {
        return supportsExecutor();
    }

    public static boolean supportsHardwareAcceleration() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * 评论内容按 gb2312 做 URL 编码。
     */
    public static String encodeContent(String content) {
        if (content == null) return "";
        try {
            return URLEncoder.encode(content, "gb2312");
        } catch (UnsupportedEncodingException e) {
            return content;
        }
    }

    public static String toLogString(String text, String defaultText) {
        return text != null ? text : String.valueOf(defaultText);
    }

    /**
     * 按比例缩小到不超过 maxWidth × maxHeight，本来就更小的图片原样返回。
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        if (scale >= 1f) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * 通知媒体库有新文件，使其出现在相册中。
     */
    public static void notifyFileAdded(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }
}

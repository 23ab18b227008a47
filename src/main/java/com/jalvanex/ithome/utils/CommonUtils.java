/*
 * Static helpers shared across screens: dp and px conversion, screen and system bar styling,
 * package and app queries, dialogs, tab and tint styling, nickname decoration, text and URL
 * cleanup, server time parsing, and file and bitmap work. The class keeps only constant patterns
 * and a time zone, so every method reads ThemeHelper, SettingsStore or SharePrefUtils at call
 * time. Many public methods are aliases that forward to one implementation, so a change in
 * behaviour belongs in the target. Server times without a zone are read and written at a fixed
 * +08:00 offset, and a trailing Z switches to UTC. clearCache is the only method that starts a
 * thread.
 */
package com.jalvanex.ithome.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.Utils;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：尺寸换算、屏幕与状态栏、软键盘、对话框、时间与文本格式化、文件读写等。
 * 服务器返回的时间按东八区解析。
 */
public class CommonUtils {

    /**
     * A fixed +08:00 offset with no daylight saving, used for server times that carry no zone.
     */
    private static final TimeZone SERVER_ZONE = TimeZone.getTimeZone("GMT+08:00");
    /**
     * The output pattern of convertDateFormat when toPattern is empty.
     */
    private static final String DEFAULT_SERVER_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    private static final Pattern URL_PATTERN = Pattern.compile("(https?://|www\\.)[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-.,@?^=%&:/~+#!]*[\\w\\-@?^=%&/~+#])?", Pattern.CASE_INSENSITIVE);
    /**
     * Any '<' up to the next '>' counts as a tag, so a stray '<' removes everything up to a later
     * '>'.
     */
    private static final Pattern HTML_TAG_PATTERN = Pattern.compile("<[^>]+>");
    /**
     * Captures exactly four hex digits after a literal backslash-u.
     */
    private static final Pattern UNICODE_ESCAPE_PATTERN = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * 可以调用授权页面的应用（包名 + 签名 SHA1）。
     */
    public enum AuthorizedApp {
        ;

        private final String packageName;
        private final String signature;

        AuthorizedApp(String packageName, String signature) {
            this.packageName = packageName;
            this.signature = signature;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getSignature() {
            return signature;
        }
    }

    public interface WheelPickerListener {
        /**
         * isCancel is true when the dialog was closed by the back key or an outside touch; text is
         * null when the item list is empty.
         */
        void onItemConfirmed(boolean isCancel, int position, String text);

        /**
         * Called on every scroll step with the new index.
         */
        void onItemChanged(View view, int position, String text);
    }

    public interface CleanCacheCallback {
        /**
         * clearCache delivers this on the main thread.
         */
        void onFinished();
    }

    public interface JumpCallback {
        /**
         * isOpenApp tells whether the app was started, and isOpenBrowser is true when the package
         * is not installed.
         */
        void onResult(boolean isOpenApp, boolean isOpenBrowser);
    }

    // ---------------------------------------------------------------- 尺寸

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 10dp is 27.5
        // + 0.5, truncated to 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Alias of dpToPx, like dp2px below.
     */
    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        // The same rounding in reverse: at density 2.75, 28px is 10.18 + 0.5, truncated to 10dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return pxToDp(context, px);
    }

    // ---------------------------------------------------------------- 屏幕

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 取窗口显示区域的宽度（多窗口下为窗口宽度）。
     */
    public static int getDisplayWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Falls back to the resource metrics when there is no window service.
        if (wm == null) return getScreenWidth(context);
        Point size = new Point();
        // getSize reports the usable app area, without some system decorations.
        wm.getDefaultDisplay().getSize(size);
        return size.x;
    }

    public static int getWindowWidth(Context context) {
        return getDisplayWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 包含状态栏和导航栏在内的屏幕真实高度。
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Falls back to the resource metrics, which exclude the system bars.
        if (wm == null) return getScreenHeight(context);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 按屏幕高宽比归类：16:9 返回 169，18:9~19:9 返回 189，更长的返回 199。
     */
    public static int getScreenHeightCategory(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        // Taking the short and long sides makes the ratio the same in either orientation.
        int w = Math.min(dm.widthPixels, dm.heightPixels);
        int h = Math.max(dm.widthPixels, dm.heightPixels);
        // A zero short side is reported as 16:9 instead of being divided by.
        if (w == 0) return 169;
        // The ratio is scaled to a base of 9: 1080x2340 gives 19.5, so 199; 1080x2160 gives 18, so
        // 189; 1080x1920 gives 16, so 169.
        float ratio = h * 9f / w;
        if (ratio < 17.5f) return 169;
        if (ratio < 19.25f) return 189;
        return 199;
    }

    public static boolean isTallScreen(Context context) {
        // True from a ratio of 17.5:9 upward.
        return getScreenHeightCategory(context) != 169;
    }

    public static boolean isTablet(Context context) {
        // Both LARGE and XLARGE count, because the masked size constants grow with screen size.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform's status_bar_height dimension, or uses 24dp when it is absent.
        return resId > 0 ? res.getDimensionPixelSize(resId) : dpToPx(context, 24);
    }

    /**
     * 底部操作栏高度（actionBarSize）。
     */
    public static float getBottomBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // The theme's actionBarSize converted to pixels, or 56dp when the theme does not resolve
        // it.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimension(tv.data, context.getResources().getDisplayMetrics());
        }
        return dpToPx(context, 56);
    }

    // ---------------------------------------------------------------- 状态栏、导航栏

    /**
     * style 为 1 时状态栏图标为深色，为 2 时为浅色。
     */
    public static void setStatusBarStyle(Activity activity, int style) {
        // Also makes the status bar transparent; any style other than 1 gives light icons, not
        // only 2.
        setStatusBarStyle(activity, style, true);
    }

    public static void setStatusBarStyle(Activity activity, int style, boolean transparent) {
        if (transparent) setStatusBarTransparent(activity);
        setStatusBarDark(activity, style == 1);
    }

    public static void setStatusBarMode(Activity activity, int style) {
        // Changes only the icon color and leaves the window flags alone.
        setStatusBarDark(activity, style == 1);
    }

    public static void setStatusBarTransparent(Activity activity) {
        // There is no setStatusBarColor below Lollipop, so nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with translucent status cleared and system bar
        // backgrounds enabled.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // OR keeps the flags already set; the two layout flags let content draw behind the status
        // bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * dark 为 true 时状态栏图标和文字为深色。
     */
    public static void setStatusBarDark(Activity activity, boolean dark) {
        // The light status bar flag exists only from M.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        setLightStatusBarFlag(activity.getWindow().getDecorView(), dark);
    }

    /**
     * 按当前主题设置状态栏图标颜色：日间浅色主题用深色图标。
     */
    public static void applyStatusBarStyle(Activity activity) {
        // Dark icons only for a light theme that is not color-reversed; every other case gives
        // light icons.
        setStatusBarDark(activity, !ThemeHelper.getInstance().isColorReverse() && ThemeHelper.getInstance().isLightTheme());
    }

    public static void applyTheme(Activity activity) {
        applyStatusBarStyle(activity);
    }

    /**
     * 按当前主题设置状态栏图标颜色，同 applyStatusBarStyle：日间浅色主题用深色图标，深色状态栏用浅色图标。
     */
    public static void setLightStatusBarIcons(View decorView) {
        // Unlike applyStatusBarStyle, this checks only isLightTheme and ignores isColorReverse.
        setLightStatusBarFlag(decorView, ThemeHelper.getInstance().isLightTheme());
    }

    /**
     * light sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark icons; only that bit changes.
     */
    public static void setLightStatusBarFlag(View decorView, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 日间主题使用深色导航栏按钮。
     */
    public static void applyNavigationBarStyle(View decorView) {
        // The light navigation bar flag exists from O, and only that bit changes: it is set unless
        // colors are reversed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        int flags = decorView.getSystemUiVisibility();
        if (!ThemeHelper.getInstance().isColorReverse()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static void resetNavigationBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        // Translucent navigation must be cleared for setNavigationBarColor to apply; the theme
        // default color and button style follow.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setNavigationBarColor(ThemeHelper.getInstance().getNavigationBarDefaultColor());
        applyNavigationBarStyle(window.getDecorView());
    }

    /**
     * 系统是否使用全面屏手势导航（navigation_mode 为 2）。
     */
    public static boolean isGestureNavigation(Context context) {
        try {
            // A missing setting reads as 0, meaning no gesture navigation, and any exception also
            // gives false.
            return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isTransparentNavBarEnabled(Context context) {
        // Both gesture navigation and the preference useTransNavBarInGestureMode, default false,
        // are needed.
        return isGestureNavigation(context) && (Boolean) SharePrefUtils.getPreference("useTransNavBarInGestureMode", false);
    }

    // ---------------------------------------------------------------- 系统版本、设备

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isRippleSupported() {
        return isLollipopOrLater();
    }

    public static boolean isPieOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static String getOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isSmartisan() {
        return "smartisan".equalsIgnoreCase(Build.MANUFACTURER) || "smartisan".equalsIgnoreCase(Build.BRAND);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel(Context context) {
        return getDeviceModelName(context);
    }

    /**
     * 品牌加型号，例如 "Xiaomi MI 9"；型号已包含品牌时不重复。
     */
    public static String getDeviceModelName(Context context) {
        String brand = Build.BRAND == null ? "" : Build.BRAND.trim();
        String model = Build.MODEL == null ? "" : Build.MODEL.trim();
        // Case-insensitive prefix test: brand ABC with model abc 10 returns abc 10, model X1
        // returns ABC X1, and an empty brand returns the model alone.
        if (TextUtils.isEmpty(brand) || model.toLowerCase(Locale.ROOT).startsWith(brand.toLowerCase(Locale.ROOT))) {
            return model;
        }
        return brand + " " + model;
    }

    public static String getProcessName() {
        // From Pie the platform reports the name directly; before that, the running processes are
        // scanned for this pid, giving an empty string if none matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) return info.processName;
            }
        }
        return "";
    }

    public static String getDiskInfo(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Block counts times block size, using the long variants; the result reads available/total
        // for the data partition.
        long total = stat.getBlockCountLong() * stat.getBlockSizeLong();
        long available = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        return Formatter.formatFileSize(context, available) + "/" + Formatter.formatFileSize(context, total);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageAvailable() {
        return isExternalStorageMounted();
    }

    public static boolean isAccessibilityTouchEnabled(Activity activity) {
        AccessibilityManager am = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Needs the service, the enabled state and touch exploration all present.
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    /**
     * 开启了无障碍触摸浏览时不自动轮播。
     */
    public static boolean shouldDisableAutoScroll(Activity activity) {
        // A null activity gives false, so auto-scroll stays on.
        return activity != null && isAccessibilityTouchEnabled(activity);
    }

    public static boolean isChineseLocation(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Checks the country of the configuration locale, not its language.
        return locale != null && "CN".equalsIgnoreCase(locale.getCountry());
    }

    public static void vibrateShort(Context context) {
        // The vibrateFeedback setting, default true, turns this off; otherwise a 15 ms one-shot,
        // with the older API before O.
        if (!(Boolean) SettingsStore.getValue("vibrateFeedback", true)) return;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(15, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(15);
        }
    }

    // ---------------------------------------------------------------- 应用版本、安装

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives null, which the callers below turn into 0 or an empty
            // string.
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when package info is unavailable.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 服务器接口 appver 参数使用的版本号（versionCode）。
     */
    public static String getVersionNumber(Context context) {
        return String.valueOf(getVersionCode(context));
    }

    public static String getVersionNumber() {
        return getVersionNumber(Utils.getApp());
    }

    public static String getAppVersion(Context context) {
        return getVersionNumber(context);
    }

    public static String getVersionName(Context context) {
        return getVersionName(context, false);
    }

    /**
     * full 为 false 时只保留开头的数字部分，例如 "7.38beta" 返回 "7.38"。
     */
    public static String getVersionName(Context context, boolean full) {
        PackageInfo info = getPackageInfo(context);
        String name = info == null || info.versionName == null ? "" : info.versionName;
        if (full) return name;
        Matcher m = Pattern.compile("^[0-9.]+").matcher(name);
        // Keeps the leading digits and dots only; a name such as beta2 has no match and is
        // returned whole.
        return m.find() ? m.group() : name;
    }

    /**
     * 应用签名的 SHA1（大写十六进制，冒号分隔）。
     */
    public static String getAppSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            if (info.signatures == null || info.signatures.length == 0) return "";
            Signature signature = info.signatures[0];
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) sb.append(':');
                // Masking with 0xff keeps a negative byte positive, so -1 prints FF; colons go
                // between bytes.
                sb.append(String.format(Locale.ROOT, "%02X", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including an unknown package, gives an empty string.
            return "";
        }
    }

    public static String getAppSignature(Context context) {
        return getAppSignature(context, context.getPackageName());
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Installed means getPackageInfo succeeds; any exception counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isWeChatInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }

    /**
     * 只装了 TIM 而没有装 QQ。
     */
    public static boolean isOnlyTimInstalled() {
        Context context = Utils.getApp();
        // True only when the first package is absent and the second is present.
        return !isPackageInstalled(context, "com.tencent.mobileqq") && isPackageInstalled(context, "com.tencent.tim");
    }

    /**
     * 已在后台时回到前台，否则重新启动应用的启动页。
     */
    public static void launchMainOrIconActivity(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // No launch intent means no launcher activity, so nothing happens.
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        activity.startActivity(intent);
    }

    public static void openNetworkSettings() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Started from the application context, so NEW_TASK is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Utils.getApp().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Falls back to the main settings screen when no wireless settings activity exists.
            Intent fallback = new Intent(Settings.ACTION_SETTINGS);
            fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApp().startActivity(fallback);
        }
    }

    public static void openUrlWithChooser(Context context, String url) {
        // An empty url does nothing.
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Intent chooser = Intent.createChooser(intent, "选择浏览器");
        // A context that is not an Activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app can handle the URL.
            ToastHelper.showShort("没有可以打开链接的应用");
        }
    }

    public static Intent buildMarketIntent(Context context, String packageName) {
        // A null or empty package means this app's own market page.
        if (TextUtils.isEmpty(packageName)) packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 返回能处理本应用市场链接的应用市场包名，没有时返回空串。
     */
    public static String findInstalledMarket(Context context) {
        List<android.content.pm.ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(buildMarketIntent(context, null), 0);
        if (list == null || list.isEmpty()) return "";
        // Package of the first matching activity, in PackageManager's order.
        return list.get(0).activityInfo.packageName;
    }

    public static void openMarketIfAvailable(Context context) {
        String market = findInstalledMarket(context);
        if (TextUtils.isEmpty(market)) return;
        Intent intent = buildMarketIntent(context, null);
        // Pinning the package sends the intent straight to that market, with no chooser.
        intent.setPackage(market);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * 通过系统分享面板分享应用（应用名和应用市场链接）。
     */
    public static void shareApp(Activity activity, FrameLayout placeholder) {
        CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the app label, a space and the market URI of this package.
        intent.putExtra(Intent.EXTRA_TEXT, appName + " market://details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 打开已安装的应用，失败时打开 fallbackUrl（浏览器）。
     */
    public static void openAppOrFallback(Activity activity, String packageName, String appUrl, String fallbackUrl) {
        // The fallback runs only when the app was not opened; if no activity handles it, nothing
        // happens.
        if (openApp(activity, packageName, appUrl)) return;
        if (!TextUtils.isEmpty(fallbackUrl)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static void openAppOrFallback(Activity activity, String packageName, String appUrl, JumpCallback callback) {
        boolean opened = openApp(activity, packageName, appUrl);
        // isOpenBrowser is true exactly when the package is missing; this overload opens no
        // fallback itself and leaves that to the callback.
        if (callback != null) callback.onResult(opened, !isPackageInstalled(activity, packageName));
    }

    private static boolean openApp(Activity activity, String packageName, String appUrl) {
        // A missing package returns false without trying to start anything.
        if (!isPackageInstalled(activity, packageName)) return false;
        try {
            // An empty appUrl opens the app's launcher entry; otherwise a VIEW intent carries the
            // URL.
            Intent intent = TextUtils.isEmpty(appUrl)
                    ? activity.getPackageManager().getLaunchIntentForPackage(packageName)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
            if (intent == null) return false;
            // Pinned to the package so no other app takes the URL; if that app has no matching
            // activity, the result is false.
            intent.setPackage(packageName);
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开辣品应用（url 为空时打开首页），未安装时打开下载页；from 为统计用的来源。
     */
    public static void openLapinApp(Activity activity, String url, String from) {
        openAppOrFallback(activity, "com.jalvanex.lapin", url, "http://m.deals.example/apps.htm");
        // Tracked whether or not the app opened.
        EventTracker.onJumpLapinApp(activity.getApplicationContext(), from);
    }

    /**
     * 打开浏览器应用（url 为空时打开首页），未安装时打开下载页。
     */
    public static void openQiyuBrowser(Activity activity, String url) {
        // Same flow as openLapinApp but without tracking.
        openAppOrFallback(activity, "com.jalvanex.qiyubrowser", url, "http://browser.vendor.example/wap/");
    }

    // ---------------------------------------------------------------- 软键盘、剪贴板

    public static void showSoftInput(View view, Context context) {
        if (view == null) return;
        // Focus comes first, because the input method shows only for a focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInputFromView(View view, Context context) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides by the view's window token, with no flags.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view, the decor view supplies the window token.
        if (focus == null) focus = activity.getWindow().getDecorView();
        hideSoftInputFromView(focus, activity);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) return;
        // A null text is stored as an empty clip labelled text.
        cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
    }

    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each missing case, whether no service, no clip or no items, gives an empty string.
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip() == null || cm.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        // Only the first item is read; coerceToText also turns URI or intent items into text.
        CharSequence text = cm.getPrimaryClip().getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    // ---------------------------------------------------------------- 对话框、菜单

    public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
        // The night dialog style is used when colors are reversed.
        return new AlertDialog.Builder(context, ThemeHelper.getInstance().isColorReverse() ? R.style.Alertdialog_accentColor_night : R.style.Alertdialog_accentColor);
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return createAlertDialogBuilder(context);
    }

    public static AlertDialog.Builder getDialogBuilder(Context context) {
        return createAlertDialogBuilder(context);
    }

    public static ProgressDialog createProgressDialog(Context context) {
        return createProgressDialog(context, true);
    }

    public static ProgressDialog createProgressDialog(Context context, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("请稍候…");
        dialog.setCancelable(cancelable);
        // Touching outside never closes it; the back key cancels only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static PopupMenu createPopupMenu(Context context, View anchor) {
        // Wrapping the context applies the theme's popup style to the menu.
        return new PopupMenu(new ContextThemeWrapper(context, ThemeHelper.getInstance().getPopupThemeStyle()), anchor);
    }

    /**
     * 账号处于考核状态时的提示。
     */
    public static void showExamDialog(final Activity activity) {
        // A single-button notice with no result callback.
        createAlertDialogBuilder(activity)
                .setTitle("提示")
                .setMessage("你的账号正处于考核期，暂时无法发言。")
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 登录前确认用户协议和隐私政策：已同意过（privacyPolicyType 为 2）直接回调 onSuccess；
     * 否则弹窗，同意后记录并回调 onSuccess，取消回调 onError。
     */
    public static void showPrivacyDialog(Activity activity, final ResultCallback callback) {
        // A stored value of 2 means the user agreed earlier, so success comes at once with no
        // dialog.
        if ((int) SettingsStore.getValue(SettingsStore.PRIVACY_POLICY_TYPE, 0) == 2) {
            callback.onSuccess(null);
            return;
        }
        AlertDialog dialog = createAlertDialogBuilder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("登录前请阅读并同意《用户协议》与《隐私政策》。")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved before the callback, so later calls skip the dialog.
                        SettingsStore.putValue(SettingsStore.PRIVACY_POLICY_TYPE, 2);
                        callback.onSuccess(null);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onError(null);
                    }
                })
                .create();
        // Back and outside touches cannot close it, so each shown dialog ends in exactly one of
        // onSuccess or onError.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showWheelPicker(Activity activity, List<String> items, WheelPickerListener listener, int selected, String[] texts) {
        // Alias; the activity serves as the context.
        showWheelPickerDialog(activity, items, listener, selected, texts);
    }

    /**
     * 滚轮选择，texts 为 {标题, 说明}。确定回调 (false, 位置, 文本)，取消或返回回调 (true, 位置, 文本)，
     * 滚动时回调 onItemChanged。
     */
    public static void showWheelPickerDialog(Context context, final List<String> items, final WheelPickerListener listener, int selected, String[] texts) {
        AlertDialog.Builder builder = createAlertDialogBuilder(context);
        final NumberPicker picker = new NumberPicker(builder.getContext());
        // Blocks keyboard editing of the picker's text, so items change only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        // An empty list still gets the range 0..0; with no displayed values the picker shows the
        // number itself.
        picker.setMaxValue(Math.max(0, items.size() - 1));
        picker.setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[0]));
        // Set after the range, because changing min or max recomputes wrapping.
        picker.setWrapSelectorWheel(false);
        // An out-of-range selected leaves the picker at 0.
        if (selected >= 0 && selected < items.size()) picker.setValue(selected);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker view, int oldVal, int newVal) {
                // newVal always lies in the picker's range, 0 to size - 1, so get cannot go out of
                // bounds.
                listener.onItemChanged(view, newVal, items.get(newVal));
            }
        });
        builder.setView(picker);
        // The title comes from texts[0] and the message from texts[1], each only when present and
        // non-empty.
        if (texts != null && texts.length > 0 && !TextUtils.isEmpty(texts[0])) builder.setTitle(texts[0]);
        if (texts != null && texts.length > 1 && !TextUtils.isEmpty(texts[1])) builder.setMessage(texts[1]);
        AlertDialog dialog = builder
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int position = picker.getValue();
                        // An empty list reports position 0 with null text.
                        listener.onItemConfirmed(false, position, items.isEmpty() ? null : items.get(position));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        int position = picker.getValue();
                        listener.onItemConfirmed(true, position, items.isEmpty() ? null : items.get(position));
                    }
                })
                .create();
        dialog.show();
    }

    // ---------------------------------------------------------------- 标签栏

    public static void applyTabColors(SlidingTabLayout tabLayout) {
        applyTabColors(tabLayout, false);
    }

    /**
     * lightOnColored 为 true 时标签栏位于主题色背景上。
     */
    public static void applyTabColors(SlidingTabLayout tabLayout, boolean lightOnColored) {
        ThemeHelper theme = ThemeHelper.getInstance();
        int selected = theme.getTabLayoutTextColor(lightOnColored);
        tabLayout.setTextSelectColor(selected);
        // Unselected text keeps the selected RGB at alpha 0x99, about 60%: 0xFF2196F3 becomes
        // 0x992196F3.
        tabLayout.setTextUnselectColor((selected & 0x00ffffff) | 0x99000000);
        tabLayout.setIndicatorColor(theme.getTabLayoutIndicatorColor(lightOnColored));
    }

    public static void enableTabLayout(SlidingTabLayout tabLayout) {
        tabLayout.setEnabled(true);
        // Re-enables every title view, then reapplies the theme colors.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTitleView(i).setEnabled(true);
        }
        applyTabColors(tabLayout);
    }

    public static void setupTabs(Activity activity, ViewPager viewPager, TabLayout tabLayout) {
        setupTabs(activity, viewPager, tabLayout, false);
    }

    public static void setupTabs(Activity activity, ViewPager viewPager, TabLayout tabLayout, boolean lightOnColored) {
        // Builds the tabs from the pager's adapter before they are colored.
        tabLayout.setupWithViewPager(viewPager);
        ThemeHelper theme = ThemeHelper.getInstance();
        // Text colors come as one state list from ThemeHelper, so selected and unselected tabs
        // differ.
        tabLayout.setTabTextColors(theme.getTabLayoutTextColor(activity, lightOnColored));
        tabLayout.setSelectedTabIndicatorColor(theme.getTabLayoutIndicatorColor(lightOnColored));
    }

    public static void setupTabsWithIndicator(Activity activity, ViewPager viewPager, TabLayout tabLayout) {
        setupTabsWithIndicator(activity, viewPager, tabLayout, false);
    }

    public static void setupTabsWithIndicator(Activity activity, ViewPager viewPager, TabLayout tabLayout, boolean lightOnColored) {
        setupTabs(activity, viewPager, tabLayout, lightOnColored);
        // The selected indicator is 2dp high.
        tabLayout.setSelectedTabIndicatorHeight(dpToPx(activity, 2));
    }

    // ---------------------------------------------------------------- 着色

    public static void setDrawableColor(Drawable drawable, int color) {
        if (drawable == null) return;
        // mutate comes first, so other drawables sharing this resource's constant state are not
        // recolored too.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable.mutate()).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable.mutate()).setColor(color);
        } else {
            // SRC_IN keeps the drawable's alpha shape and replaces its color.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void setBackgroundColors(View view, int... colors) {
        if (view == null || colors == null || colors.length == 0) return;
        Drawable bg = view.getBackground();
        // A gradient only for a GradientDrawable background with two or more colors; otherwise the
        // first color alone.
        if (bg instanceof GradientDrawable && colors.length > 1) {
            ((GradientDrawable) bg.mutate()).setColors(colors);
        } else if (bg != null) {
            setDrawableColor(bg, colors[0]);
        } else {
            view.setBackgroundColor(colors[0]);
        }
    }

    /**
     * 全局灰色主题开启时把图片去色。
     */
    public static void setGrayscale(ImageView imageView) {
        if (imageView == null) return;
        if (ThemeHelper.getInstance().isUseGlobalGreyTheme()) {
            // Saturation 0 removes all color; when the grey theme is off, clearColorFilter removes
            // any filter on the view.
            imageView.setColorFilter(grayscaleFilter());
        } else {
            imageView.clearColorFilter();
        }
    }

    public static void setGrayscale(Drawable drawable) {
        if (drawable == null) return;
        if (ThemeHelper.getInstance().isUseGlobalGreyTheme()) {
            drawable.mutate().setColorFilter(grayscaleFilter());
        } else {
            // Clears the filter on this drawable without mutating it.
            drawable.clearColorFilter();
        }
    }

    /**
     * 全局灰色主题开启时用 greyColor 着色。
     */
    public static void setGrayscale(Drawable drawable, int greyColor) {
        if (drawable == null) return;
        if (ThemeHelper.getInstance().isUseGlobalGreyTheme()) {
            // Does nothing when the grey theme is off, so a drawable tinted earlier keeps its
            // tint.
            setDrawableColor(drawable, greyColor);
        }
    }

    private static ColorMatrixColorFilter grayscaleFilter() {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        return new ColorMatrixColorFilter(cm);
    }

    public static Drawable getScaledDrawable(Context context, int resId, float sizeDp) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) return null;
        int size = dpToPx(context, sizeDp);
        // Bounds are set here because setCompoundDrawables draws with them; the result is square.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    // ---------------------------------------------------------------- 用户昵称、小尾巴

    /**
     * 头像地址（60px 小图）。
     */
    public static String getAvatarUrl(int userId) {
        return getAvatarUrl(userId, Utils.getApp());
    }

    public static String getAvatarUrl(int userId, Context context) {
        return getAvatarUrl(userId, false, context);
    }

    public static String getAvatarUrl(int userId, boolean full, Context context) {
        // The URL comes from JalvanexAuthShareActivity.buildAvatarUrl; full selects the larger
        // image.
        return com.example.ruanmeiauthshare.JalvanexAuthShareActivity.buildAvatarUrl(userId, full, context);
    }

    public static String getAccountAvatarUrl(int accountId) {
        // Account avatars always use the full size.
        return getAvatarUrl(accountId, true, Utils.getApp());
    }

    /**
     * 昵称颜色：VIP 用主题红色，其余按用户类型 m（大于 0 为编辑等特殊身份）取强调色，否则普通文字色。
     */
    public static int getTailColor(boolean vip, int m) {
        return getTailColor(vip, m, false);
    }

    public static int getTailColor(boolean vip, int m, boolean ir) {
        ThemeHelper theme = ThemeHelper.getInstance();
        // VIP is checked first, so it wins over m and ir.
        if (vip) return theme.getIthomeRedColor();
        if (m > 0 || ir) return theme.getColorAccent();
        return theme.getCoreTextColor();
    }

    public static int getNickColor(boolean vip, int m) {
        return getTailColor(vip, m);
    }

    public static int getTailColorForTheme(Context context, boolean ir, int m, int defaultColor) {
        // Accent color for m above 0 or for ir; otherwise the caller's default, with no VIP check.
        if (m > 0 || ir) return ThemeHelper.getInstance().getColorAccent();
        return defaultColor;
    }

    /**
     * 昵称后的认证标记：内部账号（ir）用蓝色 V，其他认证身份（m 大于 0）用橙色 V，普通用户返回 0。
     */
    public static int getTailIconRes(boolean ir, int m) {
        // ir is checked first, so an internal account with m above 0 still gets the blue mark.
        if (ir) return R.drawable.ic_tag_v_blue;
        if (m > 0) return R.drawable.ic_tag_v_orange;
        return 0;
    }

    public static void bindTailIcon(TextView nick, ImageView icon, int m) {
        bindTailIcon(nick, icon, m, false);
    }

    public static void bindTailIcon(TextView nick, ImageView icon, int m, boolean ir) {
        int res = getTailIconRes(ir, m);
        // Without an icon view nothing changes.
        if (icon == null) return;
        if (res == 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(res);
            icon.setVisibility(View.VISIBLE);
            setGrayscale(icon);
        }
    }

    public static void setSmallTailIcon(Context context, TextView nick, int m) {
        int res = getTailIconRes(false, m);
        // setCompoundDrawables replaces all four drawables, so start, top and bottom are cleared;
        // the 14dp mark goes at the end and ir is always false here.
        nick.setCompoundDrawables(null, null, res == 0 ? null : getScaledDrawable(context, res, 14f), null);
    }

    public static void applyNickStyle(Context context, TextView nick, int m) {
        setSmallTailIcon(context, nick, m);
    }

    public static void setVipTag(TextView nick, boolean vip) {
        setVipTag(nick, vip, false);
    }

    public static void setVipTag(TextView nick, boolean vip, boolean bold) {
        // Bold only for VIP with bold; a non-VIP call turns bold off but leaves the text color as
        // it was.
        nick.getPaint().setFakeBoldText(vip && bold);
        if (vip) nick.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
    }

    /**
     * 客户端类型对应的样式名与显示文本：[0] 为样式名（无尾巴时为空），[1] 为尾巴文本。
     */
    public static String[] getDeviceTail(int cl, String tail) {
        // Decoded before the empty check, so a tail made only of escapes still counts.
        String text = decodeUnicodeEscapes(tail);
        // An empty tail, or the SOAP null marker, gives two empty strings whatever cl is.
        if (TextUtils.isEmpty(text) || "anyType{}".equals(text)) return new String[]{"", ""};
        String name;
        switch (cl) {
            case 1:
                name = "android";
                break;
            case 2:
                name = "iphone";
                break;
            case 3:
                name = "wp";
                break;
            case 4:
                name = "ipad";
                break;
            default:
                // Any other cl value, including 0, maps to web.
                name = "web";
                break;
        }
        return new String[]{name, text.trim()};
    }

    public static String[] normalizeUrlHost(int cl, String tail) {
        // Returns exactly what getDeviceTail returns.
        return getDeviceTail(cl, tail);
    }

    public static void setTail(TextView tv, String tail, int cl) {
        String[] info = getDeviceTail(cl, tail);
        // The style name is empty only for an empty tail, which hides the view.
        if (TextUtils.isEmpty(info[0])) {
            tv.setVisibility(View.GONE);
            return;
        }
        tv.setVisibility(View.VISIBLE);
        tv.setText(info[1]);
        tv.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor());
    }

    public static void setTailNight(TextView tv, String tail, int cl) {
        // setTailNight, setDeviceTail and setDeviceTailNight all call setTail unchanged.
        setTail(tv, tail, cl);
    }

    public static void setDeviceTail(TextView tv, String tail, int cl) {
        setTail(tv, tail, cl);
    }

    public static void setDeviceTailNight(TextView tv, String tail, int cl) {
        setTail(tv, tail, cl);
    }

    public static boolean isValidNickname(String name) {
        // Rejects null, empty text and the SOAP null marker; whitespace-only names pass.
        return !TextUtils.isEmpty(name) && !"anyType{}".equals(name);
    }

    // ---------------------------------------------------------------- 文本

    /**
     * 把 \\uXXXX 形式的转义还原成字符；null 返回空串。
     */
    public static String decodeUnicodeEscapes(String text) {
        if (text == null) return "";
        // Fast path: text without a backslash-u is returned as it is.
        if (text.indexOf("\\u") < 0) return text;
        Matcher m = UNICODE_ESCAPE_PATTERN.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static String decodeText(String text) {
        return decodeUnicodeEscapes(text);
    }

    public static String safeText(String text) {
        // Alias of cleanString.
        return cleanString(text);
    }

    /**
     * 去掉 SOAP 空值 "anyType{}"，null 返回空串。
     */
    public static String cleanString(String text) {
        if (text == null) return "";
        // Removes the marker wherever it appears, then decodes escapes.
        return decodeUnicodeEscapes(text.replace("anyType{}", ""));
    }

    public static String formatCity(String city) {
        return cleanString(city).trim();
    }

    public static String addSignature(String city) {
        // Returns exactly what formatCity returns.
        return formatCity(city);
    }

    public static String formatContent(String content) {
        // Tags and entities become plain text after cleaning, and then the result is trimmed.
        return Html.fromHtml(cleanString(content)).toString().trim();
    }

    public static String decodeUrl(String text) {
        if (text == null) return "";
        try {
            // A malformed % sequence throws, and the raw text is returned.
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static String encodeKeyword(String keyword) {
        if (keyword == null) return "";
        try {
            // Trimmed first; form encoding turns spaces into '+'.
            return URLEncoder.encode(keyword.trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return keyword;
        }
    }

    public static String stripHtmlTags(String html) {
        if (html == null) return "";
        // Only &nbsp; becomes a space; other entities stay as they are.
        return HTML_TAG_PATTERN.matcher(html).replaceAll("").replace("&nbsp;", " ").trim();
    }

    /**
     * 把 tag 标签（如 img）替换成 replacement。
     */
    public static String replaceImgTags(String html, String tag, String replacement) {
        if (html == null) return "";
        // tag goes into the regex unescaped; \b stops img from matching <imgx; matching ignores
        // case and quoteReplacement keeps '$' literal.
        return html.replaceAll("(?i)<" + tag + "\\b[^>]*>", Matcher.quoteReplacement(replacement));
    }

    public static String htmlToPlainText(String html) {
        if (html == null) return "";
        // Unlike getPlainText, no trimming here.
        return Html.fromHtml(html).toString();
    }

    public static String getPlainText(String html) {
        return htmlToPlainText(html).trim();
    }

    /**
     * 去掉 Html.fromHtml 产生的对象替换字符和首尾空白。
     */
    public static String filterText(CharSequence text) {
        if (text == null) return "";
        // U+FFFC is the placeholder that Html.fromHtml leaves for images.
        return text.toString().replace("\uFFFC", "").trim();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isDigitsOnly(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) return false;
        // An optional minus, digits and an optional fraction: -1.5 passes, while +1, 1. and .5
        // fail.
        return text.matches("-?\\d+(\\.\\d+)?");
    }

    public static boolean containsChinese(String text) {
        // Only the basic CJK range counts.
        return text != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(text).find();
    }

    public static String maskPhoneNumber(String phone) {
        // Null, empty or shorter than 7 characters is returned unchanged.
        if (TextUtils.isEmpty(phone) || phone.length() < 7) return phone;
        int end = phone.length() - 4;
        // Masks the four characters before the last four: 12345678901 gives 123****8901, and a
        // 7-character input masks its first three.
        int start = Math.max(0, end - 4);
        StringBuilder sb = new StringBuilder(phone);
        for (int i = start; i < end; i++) sb.setCharAt(i, '*');
        return sb.toString();
    }

    public static String maskEmail(String email) {
        if (TextUtils.isEmpty(email)) return email;
        int at = email.indexOf('@');
        // No '@', or '@' at index 0 or 1, returns the input unchanged.
        if (at <= 1) return email;
        // Keeps up to three characters but always hides at least one: ab@x gives a****@x, and
        // abcdef@x gives abc****@x.
        int keep = Math.min(3, at - 1);
        return email.substring(0, keep) + "****" + email.substring(at);
    }

    /**
     * 万以上显示为 "1.2万"。
     */
    public static String formatCountWan(int count) {
        if (count < 10000) return String.valueOf(count);
        // #.# drops a zero decimal: 10000 gives 1万 and 12345 gives 1.2万; anything below 10000,
        // negatives included, is printed as is.
        return new DecimalFormat("#.#").format(count / 10000f) + "万";
    }

    /**
     * 同 formatCountWan，0 显示为空串（只显示图标）。
     */
    public static String formatCountWanEmptyIfZero(int count) {
        if (count == 0) return "";
        return formatCountWan(count);
    }

    /**
     * 千以上显示为 "1.2k"，万以上显示为 "1.2w"。
     */
    public static String formatCount(int count) {
        if (count == 0) return "";
        // abs puts negatives in the same bands: -12345 gives -1.2w, 1500 gives 1.5k and 999 stays
        // 999.
        if (Math.abs(count) >= 10000) return new DecimalFormat("#.#").format(count / 10000f) + "w";
        if (Math.abs(count) >= 1000) return new DecimalFormat("#.#").format(count / 1000f) + "k";
        return String.valueOf(count);
    }

    public static String formatFileSize(long size) {
        // The system formatter with the application context.
        return Formatter.formatFileSize(Utils.getApp(), size);
    }

    // ---------------------------------------------------------------- 网址

    public static boolean isValidUrl(String text) {
        // The whole trimmed text must match, unlike extractUrl, which takes the first match inside
        // it.
        return !TextUtils.isEmpty(text) && URL_PATTERN.matcher(text.trim()).matches();
    }

    public static String extractUrl(String text) {
        if (text == null) return "";
        Matcher m = URL_PATTERN.matcher(text);
        // The first match, or an empty string.
        return m.find() ? m.group() : "";
    }

    public static String getUrlHost(String url) {
        if (TextUtils.isEmpty(url)) return "";
        try {
            String host = Uri.parse(url.trim()).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isValidHost(String text) {
        // Labels of letters, digits and inner hyphens, each followed by a dot, then a letter-only
        // top label of two or more; single-label names fail.
        return !TextUtils.isEmpty(text) && text.matches("^([a-zA-Z0-9]([a-zA-Z0-9\\-]*[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}$");
    }

    /**
     * 根域名，例如 "m.news.example.com" 返回 "example.com"。
     */
    public static String getUrlRootDomain(String url) {
        String host = getUrlHost(url);
        if (TextUtils.isEmpty(host)) return "";
        String[] parts = host.split("\\.");
        // Hosts with one or two labels are returned whole.
        if (parts.length <= 2) return host;
        return parts[parts.length - 2] + "." + parts[parts.length - 1];
    }

    public static String getTopLevelDomain(String url) {
        String host = getUrlHost(url);
        int dot = host.lastIndexOf('.');
        // A host with no dot is returned whole, and an empty url gives an empty string.
        return dot < 0 ? host : host.substring(dot + 1);
    }

    /**
     * 把以 http(s) 开头、host 为网页域名的链接换成 scheme 为 packageName 对应应用的链接。
     */
    public static String normalizeUrlHost(String url, String packageName) {
        if (TextUtils.isEmpty(url)) return url;
        // Only this one package name is rewritten; any other package returns url unchanged.
        if ("com.xunmeng.pinduoduo".equals(packageName)) {
            Uri uri = Uri.parse(url);
            String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
            String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
            if (path.startsWith("/")) path = path.substring(1);
            return "pinduoduo://com.xunmeng.pinduoduo/" + path + query;
        }
        return url;
    }

    /**
     * 分享用的完整链接：以 / 开头的站内路径加上 shareNewsPrefix，空链接返回 shareNewsPrefix，完整链接原样返回。
     */
    public static String buildShareUrl(String url) {
        // The prefix comes from ServerInterfaceHelper's shareNewsPrefix setting.
        String prefix = ServerInterfaceHelper.getInstance().get("shareNewsPrefix");
        if (TextUtils.isEmpty(url)) return prefix;
        // // is checked before /, because protocol-relative links also start with /; they get
        // https: in front.
        if (url.startsWith("//")) return "https:" + url;
        if (url.startsWith("/")) return prefix + url;
        return url;
    }

    /**
     * 帖子网页地址：quanSharePrefix 加上补足 7 位的帖子 ID 拆成的路径，例如 12345 得到 ".../0/012/345.htm"，1234567 得到 ".../1/234/567.htm"。
     */
    public static String buildQuanShareUrl(int postId) {
        String url = ServerInterfaceHelper.getInstance().get("quanSharePrefix");
        // ID 0 returns the prefix alone.
        if (postId != 0) {
            String idStr = String.valueOf(postId);
            // Pads to at least 7 digits; longer IDs keep their extra digits in the first part, so
            // 12345678 gives 12/345/678.htm.
            while (idStr.length() < 7) {
                idStr = "0" + idStr;
            }
            url += idStr.substring(0, idStr.length() - 6) + "/" + idStr.substring(idStr.length() - 6, idStr.length() - 3) + "/" + idStr.substring(idStr.length() - 3) + ".htm";
        }
        return url;
    }

    public static String getPostUrl(int postId) {
        return buildQuanShareUrl(postId);
    }

    // ---------------------------------------------------------------- 时间

    /**
     * 服务器时间字符串转毫秒：支持纯数字毫秒、/Date(毫秒)/、yyyy-MM-dd HH:mm(:ss)、带 T 分隔或 Z 结尾的格式；
     * 空串或无法解析时返回 0。
     */
    public static long toMillis(String time) {
        if (TextUtils.isEmpty(time)) return 0L;
        String s = time.trim();
        try {
            // Ten or more digits, with an optional minus, are taken as milliseconds already;
            // shorter digit strings go on to date parsing.
            if (s.matches("-?\\d{10,}")) return Long.parseLong(s);
            Matcher m = Pattern.compile("/Date\\((-?\\d+)").matcher(s);
            // /Date(ms)/ is checked before '/' is replaced below, which would break the marker.
            if (m.find()) return Long.parseLong(m.group(1));
            boolean utc = s.endsWith("Z");
            // The Z is removed so the patterns below can match; it only switches the zone to UTC.
            if (utc) s = s.substring(0, s.length() - 1);
            // T and / become a space and -, so both separators fit one pattern family.
            s = s.replace('T', ' ').replace('/', '-');
            int dot = s.indexOf('.');
            // Fractional seconds are cut at the first dot.
            if (dot > 0) s = s.substring(0, dot);
            String pattern;
            // The pattern is chosen by length: 19 characters means seconds, 16 means minutes, and
            // 10 or fewer means date only.
            if (s.length() > 16) {
                pattern = "yyyy-MM-dd HH:mm:ss";
            } else if (s.length() > 10) {
                pattern = "yyyy-MM-dd HH:mm";
            } else {
                pattern = "yyyy-MM-dd";
            }
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setTimeZone(utc ? TimeZone.getTimeZone("UTC") : SERVER_ZONE);
            Date date = format.parse(s);
            return date == null ? 0L : date.getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long toTimeMillis(String time) {
        return toMillis(time);
    }

    public static long parseTime(String time) {
        return toMillis(time);
    }

    /**
     * 按 pattern 输出东八区时间；无法解析时返回空串。
     */
    public static String formatTime(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(SERVER_ZONE);
        // Always at +08:00, whatever the device zone.
        return format.format(new Date(millis));
    }

    public static String formatTime(String time, String pattern) {
        long millis = toMillis(time);
        // 0, meaning unreadable or empty, returns the input text itself, with null becoming an
        // empty string.
        if (millis == 0L) return time == null ? "" : time;
        return formatTime(millis, pattern);
    }

    public static String formatDate(String time, String pattern) {
        return formatTime(time, pattern);
    }

    public static String formatDateString(String time, String pattern) {
        return formatTime(time, pattern);
    }

    public static String formatTimestamp(String time, String pattern) {
        return formatTime(time, pattern);
    }

    /**
     * 以 UTC 结尾（'Z'）的 pattern 按 UTC 输出，其余按东八区。
     */
    public static String formatTimestamp(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // A pattern ending in 'Z' prints UTC; every other pattern prints +08:00.
        format.setTimeZone(pattern.endsWith("'Z'") ? TimeZone.getTimeZone("UTC") : SERVER_ZONE);
        return format.format(new Date(millis));
    }

    /**
     * 把 fromPattern 格式的时间转成 toPattern 格式；空的 pattern 表示服务器默认格式 yyyy-MM-dd'T'HH:mm:ss。
     */
    public static String convertDateFormat(String time, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(time)) return "";
        long millis;
        if (TextUtils.isEmpty(fromPattern)) {
            // An empty fromPattern goes through toMillis, which gives 0 for unreadable text; that
            // 0 is then formatted like any instant.
            millis = toMillis(time);
        } else {
            try {
                SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.getDefault());
                // The same rule: a pattern ending in 'Z' is read as UTC.
                from.setTimeZone(fromPattern.endsWith("'Z'") ? TimeZone.getTimeZone("UTC") : SERVER_ZONE);
                Date date = from.parse(time);
                millis = date == null ? 0L : date.getTime();
            } catch (ParseException e) {
                // A parse failure returns the input unchanged.
                return time;
            }
        }
        return formatTimestamp(millis, TextUtils.isEmpty(toPattern) ? DEFAULT_SERVER_TIME_PATTERN : toPattern);
    }

    /**
     * 东八区的年月日时分秒转毫秒，month 从 1 开始。
     */
    public static long buildTimestamp(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance(SERVER_ZONE);
        // clear() zeroes milliseconds and every other field, so the result is whole seconds.
        calendar.clear();
        // Calendar months start at 0, hence month - 1.
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    // ---------------------------------------------------------------- 字号

    /**
     * 正文网页字号（px）：设置项 fontSize 取 -2..2，每级 2px，默认 17。
     */
    public static int getFontSize() {
        int level = SettingsStore.getValue("fontSize", 0);
        // Level -2 gives 13 and level 2 gives 21.
        return 17 + level * 2;
    }

    public static int getNewsFontSize() {
        return getFontSize();
    }

    /**
     * quan 为 true 时是圈子网页，默认 16。
     */
    public static int getWebFontSize(boolean quan) {
        int level = SettingsStore.getValue("fontSize", 0);
        // Level 1 gives 18 for circle pages and 19 otherwise.
        return (quan ? 16 : 17) + level * 2;
    }

    public static void setLastCommentId(Context context, int id) {
        // Stored through SharePrefUtils under lastCommentId.
        SharePrefUtils.putPreference(context, "lastCommentId", id);
    }

    // ---------------------------------------------------------------- 文件

    public static long getDirectorySize(File file) {
        if (file == null || !file.exists()) return 0L;
        // A plain file gives its length, and a missing one gives 0.
        if (file.isFile()) return file.length();
        long size = 0L;
        // listFiles returns null for an unreadable directory, which then adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getDirectorySize(child);
        }
        return size;
    }

    public static long getFileSizeKb(String path) {
        if (TextUtils.isEmpty(path)) return 0L;
        // Whole KiB by integer division: 1500 bytes gives 1, and a missing file gives 0.
        return new File(path).length() / 1024;
    }

    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) return false;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                // Children go first because File.delete removes only empty directories; the return
                // value covers only the top file.
                for (File child : children) deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * 清除应用缓存目录和外部存储中的新闻缓存，完成后在主线程回调。
     */
    public static void clearCache(final Context context, final boolean includeNewsCache, final CleanCacheCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Empties the cache directory but keeps the directory itself.
                File[] children = context.getCacheDir().listFiles();
                if (children != null) {
                    for (File child : children) deleteRecursively(child);
                }
                if (includeNewsCache) {
                    // The newscache folder sits under the external files directory.
                    deleteRecursively(new File(context.getExternalFilesDir(null) + File.separator + "newscache"));
                }
                // The callback is posted to the main looper so it may touch the UI.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onFinished();
                    }
                });
            }
        }).start();
    }

    public static boolean copyFile(File src, File dest) throws IOException {
        // FileInputStream throws if src is missing; copyStream closes it.
        return copyStream(new FileInputStream(src), dest);
    }

    public static boolean copyDescriptor(ParcelFileDescriptor descriptor, File dest) {
        if (descriptor == null) return false;
        try {
            // AutoCloseInputStream also closes the descriptor when copyStream closes the stream.
            return copyStream(new ParcelFileDescriptor.AutoCloseInputStream(descriptor), dest);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean copyStream(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        // Missing parent directories are created; if that fails, opening the output stream throws.
        if (parent != null && !parent.exists()) parent.mkdirs();
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            out.flush();
            // Returns true or throws, never false.
            return true;
        } finally {
            in.close();
            // Both streams are closed even when reading or writing fails.
            out.close();
        }
    }

    private static String readStream(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            // Decoded after the whole stream is read, so multi-byte characters split across
            // buffers stay intact.
            return out.toString(charset);
        } finally {
            // Closed even when reading fails.
            in.close();
        }
    }

    /**
     * 读取文本文件，文件不存在或读取失败返回 null。
     */
    public static String readFileText(String path) {
        if (TextUtils.isEmpty(path)) return null;
        File file = new File(path);
        // An empty path or a missing file gives null before any read.
        if (!file.exists()) return null;
        try {
            return readStream(new FileInputStream(file), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readFile(String path) {
        return readFileText(path);
    }

    public static String readAssetFile(String assetPath) {
        try {
            // The path is relative to the assets root; a missing asset gives null.
            return readStream(Utils.getApp().getAssets().open(assetPath), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据 BOM 判断文本文件编码，没有 BOM 时按 GBK 以外的 UTF-8 处理。
     */
    public static String detectFileEncoding(String path) {
        byte[] head = new byte[3];
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            int n = in.read(head);
            // FF FE gives UTF-16LE, FE FF gives UTF-16BE and EF BB BF gives UTF-8; anything else,
            // a short file or a read error gives UTF-8.
            if (n >= 2 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xFE) return "UTF-16LE";
            if (n >= 2 && (head[0] & 0xff) == 0xFE && (head[1] & 0xff) == 0xFF) return "UTF-16BE";
            if (n >= 3 && (head[0] & 0xff) == 0xEF && (head[1] & 0xff) == 0xBB && (head[2] & 0xff) == 0xBF) return "UTF-8";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "UTF-8";
    }

    public static void scanMediaFiles(String path) {
        // Asks the media scanner to index this one path, with no mime type and no callback.
        MediaScannerConnection.scanFile(Utils.getApp(), new String[]{path}, null, null);
    }

    // ---------------------------------------------------------------- 图片

    public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100; PNG ignores it because it is lossless.
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        return bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG);
    }

    public static InputStream bitmapToStream(Bitmap bitmap) {
        // The PNG bytes are held in memory.
        return new ByteArrayInputStream(bitmapToPngBytes(bitmap));
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) return null;
        // A null bitmap gives null; true turns on filtering while scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        // The shorter side sets the square.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // ARGB_8888 keeps the corners outside the circle transparent.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Centers the crop: 200x100 gives size 100 and a shift of (-50, 0), so the middle square
        // is drawn.
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // Returns the bitmap the drawable already holds, with no redraw.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, and createBitmap needs at least 1, so
        // both sides are clamped to 1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's own bounds, which stay set after the call.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}

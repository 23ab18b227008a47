package com.example.ruanmeiauthshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快捷登录的Helper
 */
public class AuthShareHelper {
    //状态栏的文字和图标的颜色模式，0明亮（状态栏为黑色文字），1昏暗（状态栏为白色文字），2自动
    public static final int MODE_LIGHT = 0;
    /**
     * Only MODE_DARK changes behaviour in applyStatusBarStyle; every other value, MODE_AUTO
     * included, is handled as light.
     */
    public static final int MODE_DARK = 1;
    public static final int MODE_AUTO = 2;

    /**
     * 注意：使用快捷登录时startActivityForResult使用的请求码
     */
    private static final int REQUEST_CODE = 38183;

    /**
     * 可以进行快捷登录的应用
     */
    public enum ShareApp {
        /**
         * Each constant pairs a package name with the expected SHA-1 of that app's signing
         * certificate, written in the colon-separated uppercase hex form that bytesToHex produces.
         */
        MYTIME("com.jalvanex.yunrili", "EE:5D:B0:02:5B:09:0C:11:9A:04:2C:F6:81:A1:9E:F8:AF:29:24:C1"),
        ITHOME("com.jalvanex.ithome", "7A:68:B7:4D:11:F7:B2:AF:49:8A:CB:EA:6C:C9:D5:1D:3D:E2:A4:E7"),
        LAPIN("com.jalvanex.lapin", "0E:F9:60:47:54:E3:DC:0B:B4:60:8F:48:3F:6A:2B:91:23:F5:1F:3F"),
        ZUIHUIMAI("com.jalvanex.zuihuimai", "15:64:58:75:F5:08:69:35:AE:2E:E7:D1:B2:48:7E:FC:A2:DA:4B:93"),
        ;

        /**
         * Package-private so the authorize overloads can copy them into a CallerInfo.
         */
        String packageName;
        String signature;

        ShareApp(String packageName, String signature) {
            this.packageName = packageName;
            this.signature = signature;
        }
    }

    /**
     * 授权后的回调
     */
    public interface AuthCallback {
        void onResult(AuthResult result);
    }

    /**
     * Filled either by authorize on an early failure (success false, tokens null) or by
     * onActivityResult; tokens is set only when the returned JSON parses.
     */
    public static class AuthResult {
        public boolean success;
        public String message;
        public List<JalvanexAuthShareActivity.AuthUser> tokens;
    }

    /**
     * 单例
     */
    private static volatile AuthShareHelper instance;

    private AuthShareHelper() {
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null test inside the lock stops two threads from both creating one.
     */
    public static AuthShareHelper getInstance() {
        if (instance == null) {
            synchronized (AuthShareHelper.class) {
                if (instance == null)
                    instance = new AuthShareHelper();
            }
        }
        return instance;
    }

    /**
     * Filled by authorize and drained by onActivityResult; every queued callback receives the same
     * result, so two requests started before any result arrives are both answered by the first
     * result.
     */
    private List<AuthCallback> pendingCallbacks = new ArrayList<>();

    /**
     * 使用预定义去请求快捷登录
     *
     * @param activity     请求页面
     * @param targetApp    请求的应用
     * @param showAuthPage 是否显示授权页
     * @param callback     授权后的回调
     */
    public void authorize(Activity activity, ShareApp targetApp, boolean showAuthPage, AuthCallback callback) {
        // Defaults to the light auth page, like the CallerInfo overload without darkOption.
        authorize(activity, new JalvanexAuthShareActivity.CallerInfo(targetApp.packageName, targetApp.signature), showAuthPage, callback, false);
    }

    /**
     * 使用预定义去请求快捷登录
     *
     * @param activity     请求页面
     * @param targetApp    请求的应用
     * @param showAuthPage 是否显示授权页
     * @param callback     授权后的回调
     * @param darkOption   授权页主题false：浅色（默认），true：深色
     */
    public void authorize(Activity activity, ShareApp targetApp, boolean showAuthPage, AuthCallback callback,boolean darkOption) {
        authorize(activity, new JalvanexAuthShareActivity.CallerInfo(targetApp.packageName, targetApp.signature), showAuthPage, callback,darkOption);
    }

    /**
     * 使用未预定义去请求快捷登录
     *
     * @param activity     请求页面
     * @param targetApp    请求的应用
     * @param showAuthPage 是否显示授权页
     * @param callback     授权后的回调
     */
    public void authorize(Activity activity, JalvanexAuthShareActivity.CallerInfo targetApp, boolean showAuthPage, AuthCallback callback) {
        authorize(activity, targetApp, showAuthPage, callback, false);
    }

    /**
     * 使用未预定义去请求快捷登录
     *
     * @param activity     请求页面
     * @param targetApp    请求的应用
     * @param showAuthPage 是否显示授权页
     * @param callback     授权后的回调
     * @param darkOption   授权页主题false：浅色（默认），true：深色
     */
    public void authorize(Activity activity, JalvanexAuthShareActivity.CallerInfo targetApp, boolean showAuthPage, AuthCallback callback,boolean darkOption) {
        // The checks run in this order and stop at the first failure, calling the callback
        // synchronously, so the callback can run before authorize returns and nothing is queued.
        if (targetApp.packageName.equals(activity.getPackageName())) {  //不能请求自己的快捷登录
            AuthResult result = new AuthResult();
            new ArrayList<>();
            result.success = false;
            result.message = "不能请求自己(" + targetApp.packageName + ")";
            callback.onResult(result);
            return;
        }

        //验证应用状态和签名
        if (!isPackageInstalled(activity, targetApp.packageName)) {
            AuthResult result = new AuthResult();
            new ArrayList<>();
            result.success = false;
            result.message = "未安装应用(" + targetApp.packageName + ")";
            callback.onResult(result);
            return;
        }
        // The signature is read only after the install check passes; the comparison ignores colons
        // and case, so "AB:CD" matches "abcd".
        if (!isSameSignature(targetApp.signature, getSignatureSha1(activity, targetApp.packageName))) {
            AuthResult result = new AuthResult();
            new ArrayList<>();
            result.success = false;
            result.message = "非法客户端(" + targetApp.packageName + ")";
            callback.onResult(result);
            return;
        }

        // Rejects a target that has no single activity for the auth intent, which is reported as
        // an outdated client.
        if (!isAuthAppInstalled(activity, targetApp.packageName)) {
            AuthResult result = new AuthResult();
            new ArrayList<>();
            result.success = false;
            result.message = "客户端版本过低(" + targetApp.packageName + ")";
            callback.onResult(result);
            return;
        }

        // Setting the package makes the view intent resolve only inside the target app; the two
        // extras tell it whether to show its page and which theme to use.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rmauth://auth.example"));
        intent.putExtra("showAuthPage", showAuthPage);
        intent.putExtra("useDarkMode",darkOption);
        intent.setPackage(targetApp.packageName);

        // The callback is queued before the activity starts so the later onActivityResult can find
        // it.
        pendingCallbacks.add(callback);
        activity.startActivityForResult(intent, REQUEST_CODE);
        // With no auth page, overridePendingTransition(0, 0) turns off the enter and exit
        // animations.
        if (!showAuthPage)
            activity.overridePendingTransition(0, 0);
    }

    /**
     * 响应授权后的回调
     *
     * @param requestCode 指定有效的请求码
     * @param resultCode  是否成功
     * @param data        授权后返回的信息
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, and the queued callbacks stay waiting.
        if (requestCode == REQUEST_CODE) {
            AuthResult result = new AuthResult();
            // A RESULT_OK with no "tokens" extra leaves success true while tokens and message stay
            // null.
            result.success = resultCode == Activity.RESULT_OK;
            if (resultCode == Activity.RESULT_OK) {
                String tokensJson = data.getStringExtra("tokens");
                if (!TextUtils.isEmpty(tokensJson)) {
                    try {
                        JSONArray jsonArray = new JSONArray(tokensJson);
                        List<JalvanexAuthShareActivity.AuthUser> tokens = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            //解密Token
                            String token = new String(DesUtil.decryptEcbBytes(DesUtil.hexToBytes(item.getString("token")), "YOUR_KEY"), "utf-8");
                            // Every item needs userId, userName, userAccount and token; a missing
                            // key throws, and the catch below fails the whole result even if
                            // earlier items parsed.
                            tokens.add(new JalvanexAuthShareActivity.AuthUser(item.getInt("userId"), item.getString("userName"), item.getString("userAccount"), token));
                        }
                        result.tokens = tokens;
                        result.message = data.getStringExtra("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.success = false;
                        result.message = "授权信息解析失败";
                    }
                }
            } else {
                result.success = false;
                // When the target returns no Intent, a fixed failure message is used instead of
                // its "message" extra.
                result.message = data == null ? "授权失败" : data.getStringExtra("message");
            }

            // All callbacks share one AuthResult object, so a change made by one callback is seen
            // by the next; clearing afterwards makes each result delivered once.
            for (AuthCallback callback : pendingCallbacks) {
                callback.onResult(result);
            }
            pendingCallbacks.clear();
        }
    }

    /**
     * 检测快捷登录Auth应用是否安装
     *
     * @param activity    当前页面
     * @param packageName 客户端包名
     */
    public static boolean isAuthAppInstalled(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rmauth://auth.example"));
        intent.setPackage(packageName);

        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Exactly one match is required: zero means the target has no handler, and more than one
        // is also rejected.
        return activities.size() == 1;
    }

    /**
     * 检测开放平台应用是否安装（第三方可以不使用）
     *
     * @param activity  当前页面
     * @param targetApp 客户端
     */
    public static boolean isShareAppInstalled(Activity activity, ShareApp targetApp) {
        // Same check as isAuthAppInstalled, applied to a predefined app's package name.
        return isAuthAppInstalled(activity, targetApp.packageName);
    }

    /**
     * 判断是否安装客户端
     */
    private static boolean isPackageInstalled(Context context, @NonNull String packageName) {
        // An empty name returns false without a lookup, and any lookup exception also returns
        // false.
        boolean installed = false;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                installed = ((context.getPackageManager().getPackageInfo(packageName, 0) != null));
            } catch (Exception e) {
            }
        }
        return installed;
    }

    /**
     * 判断签名是否一致（忽略冒号和大小写）
     */
    public static boolean isSameSignature(String signature1, String signature2) {
        // An empty or null value on either side yields false, so a failed signature read never
        // matches.
        if (!TextUtils.isEmpty(signature1) && !TextUtils.isEmpty(signature2)) {
            return signature1.replace(":", "").equalsIgnoreCase(signature2.replace(":", ""));
        } else
            return false;
    }

    /**
     * 获取签名SHA1
     */
    public static String getSignatureSha1(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            // GET_SIGNATURES makes the returned PackageInfo carry the signing certificates; only
            // the first one, index 0, is hashed below.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        byte[] cert = packageInfo.signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);

        CertificateFactory cf = null;
        try {
            // The certificate bytes are parsed as X.509 so that getEncoded gives the DER form that
            // is hashed.
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            // The SHA-1 of the encoded certificate is formatted by bytesToHex; if hashing throws,
            // null is returned, which isSameSignature treats as a mismatch.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] sha1 = md.digest(c.getEncoded());
            hexString = bytesToHex(sha1);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * 字节数组转冒号分隔的大写16进制字符串
     */
    private static String bytesToHex(byte[] bytes) {
        final StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // toHexString sign-extends negative bytes, so 0xAB gives "ffffffab" and is cut to its
            // last two characters, "ab"; 0x05 gives "5" and is padded to "05".
            String hex = Integer.toHexString(bytes[i]);
            int len = hex.length();
            if (len == 1) {
                hex = '0' + hex;
            }
            if (len > 2) {
                hex = hex.substring(len - 2, len);
            }
            builder.append(hex.toUpperCase());
            // Colons go only between bytes, so a 20-byte SHA-1 becomes 59 characters (40 hex plus
            // 19 colons).
            if (i < bytes.length - 1) {
                builder.append(':');
            }
        }
        return builder.toString();
    }

    /*
     * 操作状态栏颜色函数
     */

    /**
     * 内容延伸到状态栏下，状态栏颜色设定为明亮(SDK>=21)
     *
     * @param activity 当前页面
     */
    public static void applyStatusBarStyle(Activity activity) {
        // 0 is MODE_LIGHT, giving dark status bar text.
        applyStatusBarStyle(activity, 0);
    }

    /**
     * 内容延伸到状态栏下，状态栏颜色设定为明亮或者昏暗(SDK>=21)
     *
     * @param activity  当前页面
     * @param colorMode 状态栏颜色模式
     */
    public static void applyStatusBarStyle(Activity activity, int colorMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Clearing translucency and setting the LAYOUT_STABLE and LAYOUT_FULLSCREEN flags lets
            // content draw under the status bar; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window
            // paint that bar itself.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //状态栏颜色，仅MODE_DARK为昏暗
            setStatusBarDarkMode(activity, colorMode == MODE_DARK);
        }
    }

    /**
     * 设置状态栏图标颜色
     *
     * @param activity 当前页面
     * @param darkMode true为白色文字，false为黑色文字（6.0以上）
     */
    public static void setStatusBarDarkMode(Activity activity, boolean darkMode) {
        // On API 21 and 22 both vendor hooks are called with false, and their results are ignored,
        // so a device without those hooks is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0以下版本处理魅族和小米状态栏
            setMeizuDarkStatusBar(activity, false);
            setMiuiDarkStatusBar(activity, false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0以上版本直接用API来处理
            View decorView = activity.getWindow().getDecorView();
            // Reading the current flags first keeps every other visibility bit; only the
            // light-status-bar bit is set (dark icons) or cleared (light icons).
            int systemUiVisibility = decorView.getSystemUiVisibility();
            int SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = 0x00002000;

            //明亮时设置为白色（状态栏文字为黑色的），昏暗时状态栏文字为白色
            decorView.setSystemUiVisibility(darkMode ? systemUiVisibility & ~SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : systemUiVisibility | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 设置魅族状态栏darkMode
     *
     * @param activity 当前页面
     * @param darkMode true黑色字体，false白色字体
     * @return true 成功，false失败
     */
    private static boolean setMeizuDarkStatusBar(Activity activity, boolean darkMode) {
        // Reads a static flag bit and a per-window flags field by reflection, sets or clears that
        // bit in the window's attributes, and returns false if any field is missing or
        // inaccessible.
        boolean result = false;
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkMode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The LayoutParams object is changed in place, so it must be set back on the window
            // for the change to apply.
            window.setAttributes(lp);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 设置小米状态栏darkmode,status_bar_text_dark
     *
     * @param activity 当前页面
     * @param darkMode dark状态下为true
     * @return true 成功，false失败
     */
    private static boolean setMiuiDarkStatusBar(Activity activity, boolean darkMode) {
        boolean result = false;
        try {
            Window window = activity.getWindow();
            Class<? extends Window> clazz = window.getClass();
            // On systems without this class the lookup throws, the catch swallows it, and false is
            // returned.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            int mask = darkModeFlag;
            // setExtraFlags(value, mask) changes only the bits in mask: passing mask sets the
            // flag, passing 0 clears it.
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkMode) {
                extraFlagField.invoke(window, mask, mask);
            } else {
                extraFlagField.invoke(window, 0, mask);
            }
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the label of the calling app's own package, read through the application context.
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = null;
        PackageManager pm = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            info = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
        }
        return (String) pm.getApplicationLabel(info);
    }

    /**
     * Returns null when the package is not installed; the method is synchronized on the class.
     */
    public synchronized static Drawable getAppIcon(Context context, String packageName) {
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            return pm.getApplicationIcon(pm.getApplicationInfo(packageName, 0));
        } catch (NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 获取app的名字
     *
     * @param context 当前页面
     * @param pkgName app包名
     */
    public static String getAppLabel(Context context, String pkgName) {
        // Returns an empty string instead of throwing when the package is not found.
        String appLabel = "";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo pkgInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            appLabel = pm.getApplicationLabel(pkgInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appLabel;
    }
}

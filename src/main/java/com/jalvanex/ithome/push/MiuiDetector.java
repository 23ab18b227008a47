/*
 * Decides whether the device runs the ROM marked by three ro.miui.* system properties, and
 * registers the MiPush client. isMiui() first excludes devices by a brand-string test. It then
 * looks for any of the three properties by reading build.prop, and falls back to the hidden
 * SystemProperties API by reflection when that read throws. registerPush() stores a wake-up value
 * before passing the app id and key to MiPushClient.
 */
package com.jalvanex.ithome.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Method;

public class MiuiDetector {
    /**
     * MIUI的版本码属性
     **/
    private static final String VERSION_CODE_PROP = "ro.miui.ui.version.code";
    /**
     * MIUI的版本名属性
     **/
    private static final String VERSION_NAME_PROP = "ro.miui.ui.version.name";
    /**
     * MIUI内部存储属性
     **/
    private static final String STORAGE_PROP = "ro.miui.internal.storage";

    /**
     * 根据系统属性判断是否为小米系统.
     */
    public static boolean isMiui() {
        //Nexus系列的设备
        String brand = (Build.BRAND + " " + Build.MANUFACTURER + " " + Build.MODEL).toLowerCase();
        // Brand, manufacturer and model are joined and lower-cased so one substring test covers
        // all three. This early return happens before any property is read, so it overrides a
        // property match below.
        if (brand.contains("nexus")) {
            return false;
        }
        boolean hasMiuiSystemProprties = false;
        try {
            // Any one of the three properties being present counts as a match. Any exception while
            // reading the file drops to the reflective lookup instead.
            BuildProp prop = BuildProp.create();
            hasMiuiSystemProprties = prop.getPropertyOrDefault(VERSION_CODE_PROP, null) != null ||
                    prop.getPropertyOrDefault(VERSION_NAME_PROP, null) != null ||
                    prop.getPropertyOrDefault(STORAGE_PROP, null) != null;

        } catch (Exception e) {
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getMethod("get", String.class, String.class);
                // The static get is invoked with the Class object as receiver, which reflection
                // ignores for static methods. The "" default makes an absent property read as
                // empty and fail the isEmpty test. If reflection also throws, the flag stays
                // false.
                final String versionCode = (String) method.invoke(clazz, VERSION_CODE_PROP, "");
                final String versionName = (String) method.invoke(clazz, VERSION_NAME_PROP, "");
                final String storage = (String) method.invoke(clazz, STORAGE_PROP, "");
                hasMiuiSystemProprties = !TextUtils.isEmpty(versionCode) || !TextUtils.isEmpty(versionName) || !TextUtils.isEmpty(storage);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // True when either the brand string matches or a ROM property was found; when both lookups
        // failed, only the brand test decides.
        return brand.contains("xiaomi") || hasMiuiSystemProprties;
    }

    public static void registerPush(Context context) {
        saveWakeUpTime(context);
        MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
    }

    private static void saveWakeUpTime(Context context) {
        try {
            // Stores the current epoch milliseconds multiplied by two under wake_up in the private
            // mipush_extra file. Any exception is printed and swallowed so registerPush still goes
            // on to register.
            context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE).edit().putLong("wake_up", System.currentTimeMillis() * 2).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Saves whether the bottom navigation bar is drawn immersively in gesture navigation mode, in a
 * private preferences file, and reads the system navigation interaction mode. getPreference caches
 * one SharedPreferences instance in a static field, and setEnable writes through it.
 */
package it.sephiroth.android.library.bottomnavigation.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * 保存沉浸式导航栏的开启状态
 */
public class BotNavSharedUtils {
    public static final String FILE_NAME = "share_data";
    public static SharedPreferences mPreference;
    public static final String SP_ENABLE_GESTURE_IMMERSED_BOTTOM_NAVIGATION = "useTransNavBarInGestureMode";

    public BotNavSharedUtils() {
    }

    public static SharedPreferences getPreference(Context con){
        // Created on the first call only; later calls reuse that instance and ignore the Context
        // they pass.
        if(mPreference == null){
            mPreference = con.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        }
        return mPreference;
    }

    public static void setEnable(Context con,boolean isEnable){
        SharedPreferences.Editor editor = getPreference(con).edit();
        editor.putBoolean(SP_ENABLE_GESTURE_IMMERSED_BOTTOM_NAVIGATION,isEnable);
        // apply writes to disk in the background, but the new value can be read from the
        // preferences straight away.
        editor.apply();
    }

    public static int isEdgeToEdgeEnabled(Context con){
        Resources res = con.getResources();
        int resId = res.getIdentifier("config_navBarInteractionMode","integer","android");
        // getIdentifier returns 0 when the framework has no such resource, so the method then
        // returns 0.
        return resId > 0?res.getInteger(resId):0;
    }

    public static int getSeatHeight(Context con){
        return 0;
    }

}

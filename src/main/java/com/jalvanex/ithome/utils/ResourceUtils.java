/*
 * Static lookups of app resources, plus picking which drawable to show for a rank, a "quan" id or
 * a toolbar, menu or vote icon from the current ThemeHelper state. The icon pickers differ in
 * which flag they read: getQuanIcon and getQuanIconName switch to night variants on
 * isColorReverse. The menu and search icons use a dark variant only when colours are not reversed
 * and the theme is light. The support, against and thumbnail icons follow isNightMode. getQuanIcon
 * and getQuanIconName cover the same ten ids.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.blankj.utilcode.util.Utils;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.helpers.ThemeHelper;

public class ResourceUtils {

    /**
     * Every lookup in this class goes through the resources returned by Utils.getApp(), never through a
     * caller's Context.
     */
    public static Resources getAppResources() {
        return Utils.getApp().getResources();
    }

    public static String getStringById(int id) {
        return getAppResources().getString(id);
    }

    public static int getIdResId(String simpleName) {
        // getIdentifier returns 0 when no id resource has this name in the app package.
        return getAppResources().getIdentifier(simpleName, "id", Utils.getApp().getPackageName());
    }

    public static int getDrawableResId(String simpleName) {
        // Same lookup as getIdResId but in the drawable type; 0 means no such drawable.
        return getAppResources().getIdentifier(simpleName, "drawable", Utils.getApp().getPackageName());
    }

    /**
     * Unlike the other lookups this one resolves through the caller's context. Ranks 1 to 3 get
     * their own images, and any other value, including 0 or negatives, gets the shared "other"
     * image.
     */
    public static Drawable getRankDrawable(Context context, int rank) {
        int resId;
        if (rank == 1) {
            resId = R.drawable.news_rank_01;
        } else if (rank == 2) {
            resId = R.drawable.news_rank_02;
        } else if (rank == 3) {
            resId = R.drawable.news_rank_03;
        } else {
            resId = R.drawable.news_rank_other;
        }

        return context.getResources().getDrawable(resId);
    }

    @DrawableRes
    public static int getQuanIcon(String quanId) {
        // Stays -1 for an id not listed below, so callers must check for it before using it as a
        // resource. A null quanId makes the String switch throw NullPointerException.
        int quanIconRes = -1;

        boolean isNightMode = ThemeHelper.getInstance().isColorReverse();

        switch (quanId) {
            case "27":
                quanIconRes = !isNightMode ? R.drawable.quan_jalvanex : R.drawable.quan_jalvanex_night; break;
            case "28":
                quanIconRes = !isNightMode ? R.drawable.quan_jike : R.drawable.quan_jike_night; break;
            case "23":
                quanIconRes = !isNightMode ? R.drawable.quan_zhanwu : R.drawable.quan_zhanwu_night; break;
            case "101":
                quanIconRes = !isNightMode ? R.drawable.quan_prison : R.drawable.quan_prison_night; break;
            case "26":
                quanIconRes = !isNightMode ? R.drawable.quan_android : R.drawable.quan_android_night; break;
            case "35":
                quanIconRes = !isNightMode ? R.drawable.quan_ios : R.drawable.quan_ios_night; break;
            case "21":
                quanIconRes = !isNightMode ? R.drawable.quan_win10 : R.drawable.quan_win10_night; break;
            case "25":
                quanIconRes = !isNightMode ? R.drawable.quan_wp10 : R.drawable.quan_wp10_night; break;
            case "22":
                quanIconRes = !isNightMode ? R.drawable.quan_zatan : R.drawable.quan_zatan_night; break;
            case "18":
                quanIconRes = !isNightMode ? R.drawable.quan_tougao : R.drawable.quan_tougao_night; break;
            default: break;
        }

        return quanIconRes;
    }

    /**
     * Returns a file name rather than a resource id; unknown ids fall back to the placeholder
     * name.
     */
    public static String getQuanIconName(String quanId) {
        String quanIconName;

        switch (quanId) {
            case "27":
                quanIconName = "quan_jalvanex.png"; break;
            case "28":
                quanIconName = "quan_jike.png"; break;
            case "23":
                quanIconName = "quan_zhanwu.png"; break;
            case "101":
                quanIconName = "quan_prison.png"; break;
            case "26":
                quanIconName = "quan_android.png"; break;
            case "35":
                quanIconName = "quan_ios.png"; break;
            case "21":
                quanIconName = "quan_win10.png"; break;
            case "25":
                quanIconName = "quan_wp10.png"; break;
            case "22":
                quanIconName = "quan_zatan.png"; break;
            case "18":
                quanIconName = "quan_tougao.png"; break;
            default:
                quanIconName = "quan_icon_placeholder.png"; break;
        }

        // The placeholder has no night variant, so it is left unchanged.
        if (ThemeHelper.getInstance().isColorReverse() && !quanIconName.contains("placeholder")) {
            int dotIndex = quanIconName.indexOf(".");
            // Inserts the suffix before the first dot, e.g. "quan_ios.png" becomes
            // "quan_ios_night.png".
            quanIconName = quanIconName.substring(0, dotIndex) + "_night" + quanIconName.substring(dotIndex);
        }

        return quanIconName;
    }

    public static
    @DrawableRes
    int getMenuContributeIcon() {
        // The black icon is chosen only for a light theme without colour reversal; every other
        // combination gets the default one.
        if (!ThemeHelper.getInstance().isColorReverse() && ThemeHelper.getInstance().isLightTheme())
            return R.drawable.menu_write_contribute_black;
        else
            return R.drawable.menu_write_contribute;
    }

    public static @DrawableRes int getToolbarSearchIcon() {
        if (!ThemeHelper.getInstance().isColorReverse() && ThemeHelper.getInstance().isLightTheme())
            return R.drawable.icon_toolbar_search_dark;
        else
            return R.drawable.icon_toolbar_search;
    }

    public static @DrawableRes int getSupportIcon(boolean selected) {
        if (selected) {
            // Four variants: selected or not, each with a night version chosen by isNightMode.
            return ThemeHelper.getInstance().isNightMode() ? R.drawable.quan_supported_night : R.drawable.quan_supported;
        } else {
            return ThemeHelper.getInstance().isNightMode() ? R.drawable.quan_support_night : R.drawable.quan_support;
        }
    }

    public static @DrawableRes int getAgainstIcon(boolean selected) {
        if (selected) {
            return ThemeHelper.getInstance().isNightMode() ? R.drawable.quan_againsted_night : R.drawable.quan_againsted;
        } else {
            return ThemeHelper.getInstance().isNightMode() ? R.drawable.quan_against_night : R.drawable.quan_against;
        }
    }

    public static @DrawableRes int getThumbnailIcon() {
        return ThemeHelper.getInstance().isNightMode() ? R.drawable.thumbnail_night : R.drawable.thumbnail;
    }

    public static @DrawableRes int getCommentEssenceIcon() {
        return R.drawable.comment_essence;
    }
}

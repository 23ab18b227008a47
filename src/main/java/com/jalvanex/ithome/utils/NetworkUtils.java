/*
 * Thin forwards to NetworkStateUtils: whether the active network is connected, its
 * ConnectivityManager type or -1, and its DNS servers as a comma-separated string.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;

/**
 * 网络状态，见 NetworkStateUtils。
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        return NetworkStateUtils.isNetworkAvailable(context);
    }

    /**
     * ConnectivityManager.TYPE_*（1 为 WiFi），未联网时返回 -1。
     */
    public static int getNetworkType(Context context) {
        return NetworkStateUtils.getActiveNetworkType(context);
    }

    public static String getDns(Context context) {
        return NetworkStateUtils.getDnsServers(context);
    }
}

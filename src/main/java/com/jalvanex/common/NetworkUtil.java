package com.jalvanex.common;

import android.content.Context;

import com.jalvanex.ithome.utils.NetworkStateUtils;

/**
 * 网络状态，见 NetworkStateUtils。
 */
public class NetworkUtil {

    public static boolean isConnected(Context context) {
        return NetworkStateUtils.isNetworkAvailable(context);
    }

    /**
     * ConnectivityManager.TYPE_*（0 为移动网络，1 为 WiFi），未联网时返回 -1。
     */
    public static int getNetworkType(Context context) {
        return NetworkStateUtils.getActiveNetworkType(context);
    }
}

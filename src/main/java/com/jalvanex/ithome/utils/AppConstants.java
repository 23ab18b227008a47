package com.jalvanex.ithome.utils;

import com.jalvanex.ithome.AppBuildConfig;

/**
 * Values that the app's own requests carry.
 */
public class AppConstants {

    /**
     * Sent as the User-agent of the app's own GET requests (HttpUtils): the client and its version.
     */
    public static final String CURRENT_TOKEN = "android/" + AppBuildConfig.VERSION_NAME;
}

package com.jalvanex.ithome.config;

import com.jalvanex.ithome.cloud.CloudConfigRunnable;

/**
 * Names (in the app's files folder) of the online style and script resources that
 * CloudConfigRunnable downloads, for pages that render article HTML locally such as the editor.
 */
public class SettingsUtil {

    /** The downloaded card stylesheet (link and deal cards inside articles). */
    public static String getOnlineCss() {
        return CloudConfigRunnable.getLinkCardCssFilename();
    }

    /** The downloaded script of the news detail page. */
    public static String getOnlineJs() {
        return CloudConfigRunnable.getNewsInfoJsFilename();
    }
}

package com.jalvanex.ithome.helpers;

import android.app.Application;

import com.jalvanex.ithome.base.MyApplication;
import com.jalvanex.ithome.push.PushHelper;
import com.jalvanex.ithome.utils.SettingsStore;

/**
 * Process start-up work that MyApplication.initApp runs before the main-process UI setup: the
 * services of MyApplication (database and the stores built on it, image loader, server URL table,
 * custom fonts), then push registration. It runs in every process, so ThemeHelper and
 * SettingsStore readers find the database ready.
 */
public class AppInitHelper {

    private AppInitHelper() {
    }

    public static void init(Application application) {
        if (application instanceof MyApplication) {
            ((MyApplication) application).initServices();
        }
        // Push registers only after the privacy policy was accepted, the same condition that
        // gates the share SDK in BaseActivity.
        if ((int) SettingsStore.getValue(SettingsStore.PRIVACY_POLICY_TYPE, 0) == 2) {
            PushHelper.init(application);
        }
    }
}

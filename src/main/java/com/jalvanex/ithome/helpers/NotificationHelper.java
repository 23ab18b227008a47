/*
 * Defines the app's notification channels and creates them on Android 8.0 and later. It answers
 * whether notifications can show, at app level, at channel level, and through the in-app "push"
 * preference. It also builds an intent to the matching system settings page for the device's API
 * level.
 */
package com.jalvanex.ithome.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知渠道的创建与开关查询，以及跳转到系统通知设置。
 */
public class NotificationHelper {

    /**
     * id is the channel id given to the system, name is the label shown in system settings, and
     * importance applies when the channel is first created.
     */
    public enum CHANNEL {
        NEWS("news", "要闻推送", NotificationManager.IMPORTANCE_HIGH),
        MSG("msg", "消息通知", NotificationManager.IMPORTANCE_DEFAULT),
        OTHERS("others", "其他通知", NotificationManager.IMPORTANCE_LOW);

        private final String id;
        private final String name;
        private final int importance;

        CHANNEL(String id, String name, int importance) {
            this.id = id;
            this.name = name;
            this.importance = importance;
        }

        public String getId() {
            return id;
        }

    }

    /**
     * Android 8.0 起创建全部通知渠道，已存在的渠道不受影响。
     */
    public static void initChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        for (CHANNEL channel : CHANNEL.values()) {
            // Creating a channel whose id already exists keeps the importance the user chose, so
            // this can run at every start.
            manager.createNotificationChannel(new NotificationChannel(channel.id, channel.name, channel.importance));
        }
    }

    /**
     * 应用通知总开关已打开；channelId 不为空时（Android 8.0 起）该渠道也未被关闭。
     */
    public static boolean isNotificationEnabled(Context context, String channelId) {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false;
        // Below Android 8.0 there are no channels, and the app-wide switch alone decides.
        if (TextUtils.isEmpty(channelId) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager == null ? null : manager.getNotificationChannel(channelId);
        // A channel that does not exist yet counts as enabled. Only IMPORTANCE_NONE, meaning the
        // user switched the channel off, gives false.
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    /**
     * Checks only the app-wide switch, the same as the first test in isNotificationEnabled.
     */
    public static boolean isSystemPushEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 应用内的要闻推送开关（推送设置页的 "push"，默认开启）。
     */
    public static boolean isLocalNotificationEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("push", true);
    }

    /**
     * 系统通知设置页：channelId 不为空时打开该渠道的设置（Android 8.0 起），否则打开应用的通知设置。
     */
    public static Intent getNotificationSettingsIntent(String channelId, Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!TextUtils.isEmpty(channelId)) {
                intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            } else {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            // Both the channel page and the app page need the package name to know which app to
            // show.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            // Before Android 8.0, the app details page is the closest settings screen, addressed
            // by a package: uri.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        return intent;
    }
}

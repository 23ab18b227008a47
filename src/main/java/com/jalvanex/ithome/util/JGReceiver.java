/*
 * Receives JPush broadcasts and branches on the intent action. Registration, custom messages,
 * received notifications, rich-push callbacks and connection changes are only logged. When a
 * notification is opened, the JSON extra is parsed for "newsid" and NewsInfoActivity is started in
 * a new task with that id, using a custom transition on Jelly Bean and later.
 */
package com.jalvanex.ithome.util;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.R;

import org.json.JSONObject;

public class JGReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "JPush";

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        // The branches that read bundle assume the intent carries extras.
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(LOG_TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent i;
            // Stays 0 when the extra is missing, is not JSON, or has no integer "newsid"; the
            // activity is still opened with id 0.
            int id = 0;
            String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            Log.d(LOG_TAG, "[MyReceiver] 用户点击打开了通知" + extra);
            try {
                JSONObject json = new JSONObject(extra);
                id = json.getInt("newsid");
            } catch (Exception e) {
                e.printStackTrace();
            }
            i = NewsInfoActivity.createFlagsIntent(context, id, false, true);
            i.putExtra("newsid", id);
            i.putExtra("opentype", "push");
            i.setClass(context, NewsInfoActivity.class);
            // NEW_TASK is needed because a receiver's context is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // ActivityOptions exists only from Jelly Bean on; older versions start the activity
            // without the custom animation.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                context.startActivity(i, ActivityOptions.makeCustomAnimation(context, R.anim.push_right_in_push, R.anim.zoom_in_push).toBundle());
            } else {
                context.startActivity(i);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(LOG_TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(LOG_TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(LOG_TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}

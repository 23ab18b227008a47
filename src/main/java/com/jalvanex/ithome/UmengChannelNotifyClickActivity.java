/*
 * Handles a notification click delivered through the Umeng click activity. After the superclass
 * processes the intent, it parses the "body" extra as JSON and hands its "extra" object to
 * UmengPushActivity.openPushTarget, which routes the push and finishes this activity. A body that
 * does not parse lands in the catch and is only logged, and the raw body is logged in every case.
 */
package com.jalvanex.ithome;

import android.content.Intent;
import android.os.Bundle;

import com.jalvanex.ithome.utils.Logger;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONObject;

public class UmengChannelNotifyClickActivity extends UmengNotifyClickActivity {

    /**
     * Also used by UmengPushActivity.getPushExtra as the log tag for each field it reads from
     * JSON.
     */
    public static String TAG = "com.jalvanex.ithome.UmengChannelNotifyClickActivity";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");

        try {
            JSONObject bodyObject = new JSONObject(body);
            // optJSONObject yields null when "extra" is absent. openPushTarget then finds no
            // fields, so it opens the current launcher activity.
            JSONObject extraObject = bodyObject.optJSONObject("extra");
            UmengPushActivity.openPushTarget(this, extraObject);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, "error");
        }
        Logger.logError(TAG, body);
    }
}

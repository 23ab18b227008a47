/*
 * Receives callbacks from the Xiaomi push SDK. Command results are logged by command name, but
 * only when the result code is 0. A registration result with a non-empty first argument marks
 * PushHelper as registered and runs its pending tasks. It then reapplies the news-push preference,
 * the user alias and the keyword tags. Pass-through and notification messages are passed to the
 * base class unchanged.
 */
package com.jalvanex.ithome.receivers;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalvanex.ithome.push.PushHelper;
import com.jalvanex.ithome.utils.LogUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments become empty strings, so the log lines below never index past the end
        // of the list.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : "");
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : "");
        // Nonzero result codes are dropped without logging. For "accept-time", the two arguments
        // are logged joined by a dash.
        if (message.getResultCode() == 0L) {
            if ("set-alias".equals(command)) {
                LogUtils.e("PushHelper", "设置别名：" + cmdArg1);
            } else if ("unset-alias".equals(command)) {
                LogUtils.e("PushHelper", "移除别名：" + cmdArg1);
            } else if ("set-account".equals(command)) {
                LogUtils.e("PushHelper", "设置userAccount：" + cmdArg1);
            } else if ("unset-account".equals(command)) {
                LogUtils.e("PushHelper", "移除userAccount：" + cmdArg1);
            } else if ("subscribe-topic".equals(command)) {
                LogUtils.e("PushHelper", "设置topic：" + cmdArg1);
            } else if ("unsubscibe-topic".equals(command)) {
                LogUtils.e("PushHelper", "移除topic：" + cmdArg1);
            } else if ("accept-time".equals(command)) {
                LogUtils.e("PushHelper", cmdArg1 + "-" + cmdArg2);
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        String cmdArg1 = "***";
        List<String> arguments = message.getCommandArguments();
        // Only a non-empty first argument counts as a registration; otherwise no state changes and
        // "***" is logged.
        if (arguments.size() > 0) {
            cmdArg1 = arguments.get(0);
            if (!TextUtils.isEmpty(cmdArg1)) {
                PushHelper.registered = true;
                PushHelper.flushPendingTasks();
                // The "push" preference defaults to true, so a user who never changed it gets news
                // push enabled on every registration.
                boolean pushEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("push", true);
                PushHelper.setNewsPushEnabled(context, pushEnabled, null);
                PushHelper.syncUserAlias(context);
                PushHelper.syncKeywordTags(context);
            }
        }
        LogUtils.e("PushHelper", "小米推送：" + cmdArg1);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
    }
}

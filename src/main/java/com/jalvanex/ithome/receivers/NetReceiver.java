/*
 * Reacts to connectivity-change broadcasts by turning no-image mode on for any active network type
 * other than Wi-Fi and off on Wi-Fi. Then, if no user info is held or no login is in progress, and
 * a network is available, it posts an auto-login event through EventBus with the saved username
 * and password. Any exception during handling is swallowed.
 */
package com.jalvanex.ithome.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.NetworkStateUtils;

import org.greenrobot.eventbus.EventBus;

public class NetReceiver extends BroadcastReceiver {
    /**
     * Set once when the receiver is constructed and never updated afterwards, so the two-second
     * check below always measures time since creation.
     */
    private long lastReceiveTime = System.currentTimeMillis();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignore broadcasts received within two seconds of this receiver's creation
        if (System.currentTimeMillis() - lastReceiveTime < 2 * 1000) {
            return;
        }
        try {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                int type = NetworkStateUtils.getActiveNetworkType(context);
                // Any type other than TYPE_WIFI passes true here.
                if (type != ConnectivityManager.TYPE_WIFI) {
                    ThemeHelper.getInstance().refreshNoImgFromNet(context, true);
                } else
                    ThemeHelper.getInstance().refreshNoImgFromNet(context, false);

                if (UserInfoController.getInstance().getUserInfo() == null || !UserInfoController.getInstance().getLoginInProgress()) {
                    if (NetworkStateUtils.isNetworkAvailable(context)) {
                        String username = UserInfoController.getSavedUsername();
                        String pwd = UserInfoController.getSavedPassword();
                        // Auto-login fires only when both saved credentials are non-empty.
                        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
                            Logger.logError("TAG", "Auto Login Due to Network State changed");
                            EventBus.getDefault().post(new UserInfoController.LoginEvent(context, username, pwd, true));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}

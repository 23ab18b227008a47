/*
 * Runs an action only once the signed-in account has a phone number, opening the bind flow through
 * UserSessionUtils first when the account lacks one.
 */
package com.jalvanex.ithome.utils;

import android.text.TextUtils;

import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;

/**
 * 互动前要求账号已绑定手机号。
 */
public class PhoneVerifyHelper {

    public interface PhoneVerifyCallback {
        void onVerified();
    }

    /**
     * 已绑定手机号时直接回调；否则打开绑定页面，绑定完成后回调。
     */
    public static void checkPhoneVerify(BaseActivity activity, final PhoneVerifyCallback callback) {
        // A null or empty number with nation code counts as unbound; the user info is dereferenced
        // directly, so it must be present.
        if (!TextUtils.isEmpty(UserInfoController.getInstance().getUserInfo().getMobileWithNationCode())) {
            callback.onVerified();
            return;
        }
        UserSessionUtils.openBindInfo(activity, new UserSessionUtils.Callback() {
            @Override
            public void onDone() {
                // Here the action runs from onDone, after the bind flow reports back, not at the
                // time of the call.
                callback.onVerified();
            }
        });
    }
}

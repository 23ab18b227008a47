/*
 * Answers the auth-share screen: it reads calling-app info from a cached JSON file and answers
 * account requests with the logged-in user's saved accounts. Account lists sit in static fields
 * for 15 seconds, shared by all instances. When there is no user or no account and a relogin
 * prompt is allowed, it opens the user center with request code 17 and answers in
 * onActivityResult; otherwise it answers with a failure. Successful results put the currently
 * saved username first.
 */
package com.jalvanex.ithome.base;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.example.ruanmeiauthshare.AuthShareHelper;
import com.example.ruanmeiauthshare.JalvanexAuthShareActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.database.AccountDataEntity;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.helpers.AccountSwitchHelper;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class JalvanexAuthActivity extends JalvanexAuthShareActivity {

    /**
     * Static, so the cache outlives a single activity instance; only a non-empty list is ever
     * served from it.
     */
    private static List<AccountDataEntity> cachedAccounts = new ArrayList<>();
    /**
     * 0 makes the cache count as expired until the first load.
     */
    private static long cacheTime = 0;

    private AuthShareHelper.AuthCallback callback;

    @Override
    public List<CallerInfo> getAccounts() {
        List<CallerInfo> appList = new ArrayList<>();
        try {
            String path = CachePaths.getAuthLoginInfoPath();
            String data = HttpUtils.fetchSafely(path);
            // Empty or missing data gives an empty list; a parse exception is printed and the
            // empty list is returned.
            if(TextUtils.isEmpty(data)) return appList;
            Gson gson = new Gson();

            appList = gson.fromJson(data, new TypeToken<List<CallerInfo>>() {}.getType());
        }catch (Exception exc){
            exc.printStackTrace();
        }
        return appList;
    }

    @Override
    public void requestAuth(boolean promptRelogin, AuthShareHelper.AuthCallback cb) {
        // Kept so onActivityResult can answer after the login screen closes.
        this.callback = cb;
        // Example: cached at 100000 ms, a request at 110000 gives 10000 < 15000 and is served from
        // cache; at 116000 the accounts are loaded again. Math.abs also accepts a clock set back
        // by less than 15 s.
        if (!cachedAccounts.isEmpty() && Math.abs(System.currentTimeMillis() - cacheTime) < 15000) {
            cb.onResult(buildResult(cachedAccounts));
            return;
        }
        UserInfo userInfo = UserInfoController.getInstance().loadUserInfo(this);
        if (userInfo == null) {
            if (promptRelogin) {
                Intent intent = new Intent(this, UserCenterActivity.class);
                intent.putExtra("openForRequestLogin", true);
                startActivityForResult(intent, 17);
            } else {
                cb.onResult(buildFailResult());
            }
            return;
        }
        List<AccountDataEntity> localAccountList = AccountSwitchHelper.getInstance().getLocalAccountList(userInfo.getUserID());
        // The cache is replaced even by an empty list, which then never counts as a hit.
        cachedAccounts = localAccountList;
        cacheTime = System.currentTimeMillis();
        if (!localAccountList.isEmpty()) {
            cb.onResult(buildResult(localAccountList));
        } else if (promptRelogin) {
            Intent intent = new Intent(this, UserCenterActivity.class);
            intent.putExtra("openForRequestLogin", true);
            startActivityForResult(intent, 17);
        } else {
            cb.onResult(buildFailResult());
        }
    }

    @Override
    public int getAccentColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callback != null) {
            // Any other request code or result code answers with a failure. Passing null makes
            // buildResult load the accounts of the user now logged in.
            if (resultCode == RESULT_OK && requestCode == 17) {
                callback.onResult(buildResult(null));
            } else {
                callback.onResult(buildFailResult());
            }
        }
    }

    private AuthShareHelper.AuthResult buildResult(List<AccountDataEntity> accountDataEntityList){
        AuthShareHelper.AuthResult authResult = new AuthShareHelper.AuthResult();
        List<AuthUser> list = new ArrayList<>();
        String cur = UserInfoController.getSavedUsername();
        if (accountDataEntityList == null) accountDataEntityList = AccountSwitchHelper.getInstance().getLocalAccountList(UserInfoController.getInstance().getUserInfo().getUserID());
        if(accountDataEntityList != null && !accountDataEntityList.isEmpty()){
            authResult.success = true;
            authResult.message = "成功";
            for (AccountDataEntity item : accountDataEntityList) {
                AuthUser authUser = new AuthUser(item.getUserId(), item.getNickname(), item.getUsername(), item.getPassword());
                // Example: accounts [A, B, C] with B as the saved username give [B, A, C]; if
                // several match, the last one ends up first.
                if(TextUtils.equals(item.getUsername(), cur)){
                    list.add(0, authUser);
                } else {
                    list.add(authUser);
                }
            }
        } else {
            authResult.success = false;
            authResult.message = "失败";
        }
        authResult.tokens = list;
        return authResult;
    }

    private AuthShareHelper.AuthResult buildFailResult(){
        AuthShareHelper.AuthResult authResult = new AuthShareHelper.AuthResult();
        // A failure carries an empty token list, not null.
        List<AuthUser> list = new ArrayList<>();
        authResult.success = false;
        authResult.message = "失败";
        authResult.tokens = list;
        return authResult;
    }
}

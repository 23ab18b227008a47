/*
 * Opens the check-in page and closes itself. initialize reads the URL stored under "checkInH5Url"
 * in SettingsStore, falling back to a built-in default, hands it to UriJumpHelper.handleJump and
 * then finishes, so this activity never shows its own content.
 */
package com.jalvanex.ithome.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.LoginNeedParameter;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.SettingsStore;

public class CheckInActivity extends BaseActivity {

    /**
     * Gives BaseActivity a LoginNeedParameter labelled 领金币.
     */
    @Override
    public LoginNeedParameter getLoginParameter() {
        return new LoginNeedParameter("领金币");
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        String checkInH5Url = (String) SettingsStore.getValue("checkInH5Url", "https://my.vendor.example/app/user/signin.html?hidemenu=1&appver=2");
        UriJumpHelper.handleJump(activity, checkInH5Url);
        finish();
    }
}

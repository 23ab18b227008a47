/*
 * buildIntent chooses where a new contribution starts. The post page is chosen only when the
 * server's rule address ends in "agreement.htm", compared case-insensitively, and the user has
 * accepted the rule preference; every other case opens LiteBrowserActivity. The post page itself
 * forwards straight to QuanNewPostActivity and closes. The three static holders are plain
 * public-field wrappers for a string, a flag and a title.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.utils.SharePrefUtils;

@Deprecated
public class ContributePostNewActivity extends BaseToolBarActivity {

    public static void start(Activity activity) {
        activity.startActivity(buildIntent(activity));
    }

    @NonNull
    public static Intent buildIntent(Context context) {
        boolean showTip = false;
        // An empty or missing rule address leaves showTip false, so the browser intent is
        // returned.
        String tougaoRule = ServerInterfaceHelper.getInstance().get("tougaoRule");
        if (!TextUtils.isEmpty(tougaoRule)) {
            if (tougaoRule.toLowerCase().endsWith("agreement.htm")) {
                showTip = true;
            }
        }

        // The preference defaults to false, so a user who never accepted the rule is always sent
        // to the browser.
        boolean acceptContributeRule = (boolean) SharePrefUtils.getPreference(context, "userAcceptContributeRule", false);
        // Only open the post page once a rule agreement exists and has been accepted
        if (!showTip || !acceptContributeRule) {
            return LiteBrowserActivity.createIntent(context);
        } else {
            return new Intent(context, ContributePostNewActivity.class);
        }
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Contributions are now posts in forum section 18, whose list shows their review state.
        QuanNewPostActivity.startNewPostInQuan(this, "18");
        // Finishing right after the forward means pressing back from the post screen returns to
        // the caller, not to this empty page.
        finish();
    }

    public static class ContentHolder {
        public String content;

        public ContentHolder(String content) {
            this.content = content;
        }
    }

    public static class FlagHolder {
        public boolean enabled;

        public FlagHolder(boolean enabled) {
            this.enabled = enabled;
        }
    }
    public static class TitleHolder {
        public String title;

        public TitleHolder(String title) {
            this.title = title;
        }
    }

    private static final String TAG = "ContributePostNewActivity";

}

/*
 * Serves another app that starts it for a result, and hands that app account tokens once the
 * caller checks out. onCreate compares the calling package and its SHA-1 signature with the list
 * from getAccounts. It then calls the subclass's requestAuth either with a page, where the user
 * picks one account, or silently, which returns every account. Accounts go back as JSON objects in
 * an array string under "tokens", each token DES-encrypted to hex. Every other outcome ends in
 * RESULT_CANCELED with a "message" extra.
 */
package com.example.ruanmeiauthshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JalvanexAuthShareActivity extends AppCompatActivity {

    /**
     * Accounts built by the auth-page callback, in token order. The login and switch buttons read
     * from this list, and it stays empty on the silent path.
     */
    private List<JSONObject> accounts = new ArrayList<>();
    /**
     * Index into accounts of the account that the login button returns. It changes only through
     * selectAccount.
     */
    private int selectedIndex = 0;

    /**
     * Override this method to provide the list of apps (package name and signature) that may ask for a token.
     */
    public abstract List<CallerInfo> getAccounts();

    /**
     * The subclass reports accounts through authCallback.onResult, and the flag tells it whether
     * the page is shown. The page callback touches views, so it needs to run on the main thread.
     */
    public abstract void requestAuth(boolean isShowAuthPage, AuthShareHelper.AuthCallback authCallback);
    /**
     * Colors the switch text and the login button. The default reads the theme's colorAccent, and
     * subclasses may override it.
     */
    @ColorInt
    public int getAccentColor() {
        return resolveThemeColor(this, R.attr.colorAccent);
    }

    /**
     * Final, so every subclass keeps this check-then-request flow. getCallingPackage is set only
     * when the activity was started for a result, so a plain start ends in a cancelled result.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String callingPackage = getCallingPackage();
        if (!TextUtils.isEmpty(callingPackage)) {
            boolean signatureMissMatched = false;
            // A listed package with a wrong signature only sets the flag while the loop continues.
            // A later entry for the same package with the right signature can still succeed.
            for (CallerInfo app : getAccounts()) {
                if (app.packageName.equals(callingPackage)) {
                    String signature = app.signature;
                    String realSignature = AuthShareHelper.getSignatureSha1(this, callingPackage);
                    if (AuthShareHelper.isSameSignature(signature, realSignature)) {
                        // The caller picks through the showAuthPage extra whether the user sees a
                        // picker or the tokens come back with no page.
                        if (getIntent().getBooleanExtra("showAuthPage", false)) {
                            AuthShareHelper.applyStatusBarStyle(this);
                            setContentView(R.layout.auth_page);
                            if (getIntent().getBooleanExtra("useDarkMode", false)) {
                                findViewById(R.id.rl_main).setBackgroundColor(Color.parseColor(""));
                                findViewById(R.id.main).setBackgroundColor(Color.parseColor(""));
                                ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor(""));
                            }
                            ((TextView) findViewById(R.id.tv_title)).setText("" + AuthShareHelper.getAppName(this) + "");
                            ((ImageView) findViewById(R.id.iv_app)).setImageDrawable(AuthShareHelper.getAppIcon(this, callingPackage));
                            ((TextView) findViewById(R.id.tv_appName)).setText(AuthShareHelper.getAppLabel(this, callingPackage));
                            // resolveThemeColor throws when the accent is not a resource
                            // reference. The error is only logged, so the page still opens with
                            // its layout colors.
                            try {
                                ((TextView) findViewById(R.id.btn_switch)).setTextColor(getAccentColor());
                                ((Button) findViewById(R.id.btn_login)).setBackgroundColor(getAccentColor());
                            } catch (Exception e) {
                                Log.e("colorError", "" + e.toString());
                            }
                            findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setResult(Activity.RESULT_CANCELED, new Intent().putExtra("message", ""));
                                    finish();
                                }
                            });
                            // Returns only the selected account, as a one-element array. The size
                            // check keeps the index from reading past the list.
                            findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v.isEnabled() && selectedIndex < accounts.size()) {
                                        Intent data = new Intent();
                                        JSONArray accountsArray = new JSONArray();
                                        accountsArray.put(accounts.get(selectedIndex));
                                        data.putExtra("tokens", accountsArray.toString());
                                        data.putExtra("message", "");
                                        setResult(Activity.RESULT_OK, data);
                                        finish();
                                    }
                                }
                            });
                            ((Button) findViewById(R.id.btn_login)).setEnabled(false);
                            // Along with the login button disabled just above, this makes the page
                            // wait for requestAuth. Switching appears only when two or more tokens
                            // arrive.
                            findViewById(R.id.btn_switch).setVisibility(View.GONE);
                            findViewById(R.id.btn_switch).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Moves to the next account and wraps around. With 3 accounts,
                                    // index 2 becomes 3, which is above 2, so it returns to 0.
                                    int target_index = selectedIndex + 1;
                                    if (target_index > accounts.size() - 1) {
                                        target_index = 0;
                                    }
                                    selectAccount(target_index);
                                }
                            });
                            // Emptied before the request so that the callback's accounts start at
                            // index 0 and line up with tokenList.
                            accounts.clear();
                            requestAuth(true, new AuthShareHelper.AuthCallback() {
                                @Override
                                public void onResult(AuthShareHelper.AuthResult result) {
                                    // A blank message gets a fallback chosen by result.success, so
                                    // a cancellation still carries a message extra.
                                    if(TextUtils.isEmpty(result.message)){
                                        result.message=result.success?"":"";
                                    }
                                    if (result.tokens != null && result.tokens.size() > 0) {
                                        ((Button) findViewById(R.id.btn_login)).setEnabled(true);
                                        List<AuthUser> tokenList = result.tokens;
                                        if (tokenList.size() > 1) {
                                            findViewById(R.id.btn_switch).setVisibility(View.VISIBLE);
                                        }
                                        // If encryption throws, the object is still added without
                                        // a "token" key. A JSONException leaves it holding only
                                        // the keys put before the failure.
                                        for (int i = 0; i < tokenList.size(); i++) {
                                            AuthUser accountInfo = tokenList.get(i);
                                            JSONObject account = new JSONObject();
                                            try {
                                                account.put("userId", accountInfo.userId);
                                                account.put("userName", accountInfo.userName);
                                                account.put("userAccount", accountInfo.userAccount);
                                                try {
                                                    // 加密 token
                                                    String encryptedToken =  com.example.ruanmeiauthshare.DesUtil.encryptEcbHex(accountInfo.token,"");
                                                    account.put("token", encryptedToken);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            accounts.add(account);
                                        }

                                        // Shows the first account and starts loading its avatar.
                                        // Login returns accounts.get(0) unless the user switches.
                                        selectAccount(0);
                                    } else {
                                        // A null or empty token list cancels the request and
                                        // passes the callback's message back to the caller.
                                        setResult(Activity.RESULT_CANCELED, new Intent().putExtra("message", result.message));
                                        finish();
                                    }

                                }
                            });

                        } else {
                            // Silent path: no layout is set, and every token comes back at once in
                            // callback order, with the same JSON shape and encryption as the page
                            // path.
                            requestAuth(false, new AuthShareHelper.AuthCallback() {
                                @Override
                                public void onResult(AuthShareHelper.AuthResult result) {
                                    if(TextUtils.isEmpty(result.message)){
                                        result.message=result.success?"":"";
                                    }
                                    if (result.tokens != null && result.tokens.size() > 0) {
                                        Intent data = new Intent();
                                        JSONArray accountsArray = new JSONArray();
                                        for (AuthUser accountInfo : result.tokens) {
                                            JSONObject account = new JSONObject();
                                            try {
                                                account.put("userId", accountInfo.userId);
                                                account.put("userName", accountInfo.userName);
                                                account.put("userAccount", accountInfo.userAccount);
                                                try {
                                                    String encryptedToken =  com.example.ruanmeiauthshare.DesUtil.encryptEcbHex(accountInfo.token,"");
                                                    account.put("token", encryptedToken);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            accountsArray.put(account);
                                        }
                                        data.putExtra("tokens", accountsArray.toString());
                                        data.putExtra("message", result.message);
                                        setResult(Activity.RESULT_OK, data);
                                        finish();

                                    } else {
                                        setResult(Activity.RESULT_CANCELED, new Intent().putExtra("message", result.message));
                                        finish();
                                    }
                                }
                            });
                        }
                        // Leaves onCreate, so the cancel-and-finish code below runs only when no
                        // entry both matched the package and passed the signature check.
                        return;
                    } else {
                        signatureMissMatched = true;
                    }
                }
            }
            // Reached when the caller is absent from getAccounts or every matching entry failed
            // the signature check. Either case returns a cancellation.
            if (!signatureMissMatched) {
                setResult(Activity.RESULT_CANCELED, new Intent().putExtra("message", ""));
            } else {
                setResult(Activity.RESULT_CANCELED, new Intent().putExtra("message", ""));
            }
        } else {
            setResult(Activity.RESULT_CANCELED, new Intent().putExtra("message", ""));
        }
        finish();
    }

    /**
     * Looks up the attribute's resource id first, then its color. If the attribute is not a
     * resource reference, getResourceId returns -1 and ContextCompat.getColor throws.
     */
    @ColorInt
    static public int resolveThemeColor(Context context, @AttrRes int attr) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        int colorAccent = ta.getResourceId(0, -1);
        @ColorInt final int color = ContextCompat.getColor(context, colorAccent);
        ta.recycle();
        return color;
    }

    /**
     * Updates the nickname at once, then loads the avatar on a new thread because the network
     * fetch blocks. avatarView.post hands the drawable back so the view is set on the UI thread.
     */
    private void selectAccount(int index) {
        selectedIndex = index;
        try {
            ((TextView) findViewById(R.id.tv_nick)).setText(accounts.get(selectedIndex).getString("userName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Builds the URL from the account's numeric userId, using the full-size
                        // suffix.
                        String url = buildAvatarUrl(accounts.get(selectedIndex).getInt("userId"), true, JalvanexAuthShareActivity.this);
                        Log.e("avatar", url);
                        final Drawable drawable = loadAvatarDrawable(url);
                        final ImageView avatarView = findViewById(R.id.iv_avatar);
                        avatarView.post(new Runnable() {
                            @Override
                            public void run() {
                                avatarView.setImageDrawable(drawable);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final, so the back key ends with a cancellation and a message extra instead of returning
     * tokens.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED, new Intent().putExtra("message", ""));
        finish();
    }

    /**
     * One account as reported through requestAuth. token holds the plain value, which onCreate
     * encrypts before sending it out.
     */
    public static class AuthUser {
        public int userId;
        public String userName;
        public String userAccount;
        public String token;

        public AuthUser(int userId, String userName, String userAccount, String token) {
            this.userId = userId;
            this.userName = userName;
            this.userAccount = userAccount;
            this.token = token;
        }
    }

    /**
     * One allowed caller: a package name plus its expected signature.
     * AuthShareHelper.isSameSignature compares that signature with the SHA-1 from getSignatureSha1
     * for the installed package.
     */
    public static class CallerInfo {
        public String packageName;
        public String signature;

        public CallerInfo(String packageName, String signature) {
            this.packageName = packageName;
            this.signature = signature;
        }
    }

    /**
     * Left-pads the id with zeros to nine digits and splits it 3/2/2/2 into path segments. For
     * example, 12345 becomes 000012345, which gives 000/01/23/45, so the full-size URL ends in
     * /000/01/23/45_avatar.jpg. When full is false, the URL ends in _60.jpg instead.
     */
    public static String buildAvatarUrl(int userId, boolean full, Context context) {
        String userIdStr = String.valueOf(userId);
        while (userIdStr.length() < 9) {
            userIdStr = "0" + userIdStr;
        }
        String id1 = userIdStr.substring(0, 3), id2 = userIdStr.substring(3, 5), id3 = userIdStr.substring(5, 7), id4 = userIdStr.substring(7, 9);
        // The host comes from default shared preferences. An unset or empty value uses the
        // pictures.example path, two known hosts get their own paths, and any other value becomes
        // a plain http host.
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString("", null);
        String suffix = full ? "_avatar.jpg" : "_60.jpg";
        if (TextUtils.isEmpty(baseUrl)) {
            return "http://pictures.example/avatars/" + id1 + "/" + id2 + "/" + id3 + "/" + id4 + suffix;
        } else {
            if ("profile.example".equals(baseUrl)) {
                return "https://profile.example/images/upload/avatars/" + id1 + "/" + id2 + "/" + id3 + "/" + id4 + suffix;
            } else if ("pictures.example".equals(baseUrl)) {
                return "http://pictures.example/avatars/" + id1 + "/" + id2 + "/" + id3 + "/" + id4 + suffix;
            } else {
                return "http://" + baseUrl + "/" + id1 + "/" + id2 + "/" + id3 + "/" + id4 + suffix;
            }
        }
    }

    /**
     * Blocking download decoded straight into a Drawable. On an IOException the stack trace is
     * printed and null is returned, which leaves the ImageView empty.
     */
    public static Drawable loadAvatarDrawable(String urlStr) {
        Drawable d = null;
        try {
            URL url = new URL(urlStr);
            URLConnection conn = url.openConnection();
            conn.connect();
            InputStream input = conn.getInputStream();
            d = Drawable.createFromStream(input, "background.jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }
}

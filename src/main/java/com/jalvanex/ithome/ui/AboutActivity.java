package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.IthomeUpgrade;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends BaseToolBarActivity {

    @BindView(R.id.iv_logo)
    ImageView mLogo;
    @BindView(R.id.ll_about)
    LinearLayout mContentLL;
    @BindView(R.id.txtVersion)
    TextView mVersionTV;
    @BindView(R.id.card_about1)
    CardView card_about1;
    @BindView(R.id.card_about2)
    CardView card_about2;
    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;
    @BindView(R.id.tv_upgrade)
    TextView tv_upgrade;
    @BindView(R.id.tv_copyright)
    TextView tv_copyright;

    private static final String PAGE_TAG = "AboutPage";

    public static void start(Activity context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Both layouts must contain every id the binding requires, because the lookups fail on a
        // missing view.
        inflateContentLayout(ThemeHelper.getInstance().isColorReverse() ? R.layout.activity_about_night : R.layout.activity_about);
        setToolbarTitle("关于");
        // Binding has to follow inflation so the annotated fields and click handlers find their
        // views; initViews then relies on those fields.
        ButterKnife.bind(this);
        initViews();
    }

    @OnClick(R.id.tv_upgrade)
    public void checkUpgrade() {
        // Taps the throttle rejects are dropped, so rapid repeated taps don't start several
        // upgrade checks.
        if (!ClickThrottleUtils.isClickAllowed())
            return;
        IthomeUpgrade.check(this, false, true);
        EventTracker.sendEventWithValue(getApplicationContext(), "setting_upgrade", "");
    }

    private void initViews() {
        // The hidden long-press on the logo is enabled by either the remote setting or active
        // logging, and is attached only when a non-empty URL is configured.
        if (((boolean) SettingsStore.getValue("aboutEggEnable", false) || Logger.isEnabled())) {
            final String aboutEggH5Url = (String) SettingsStore.getValue("aboutEggH5Url", "");
            if (!TextUtils.isEmpty(aboutEggH5Url))
                mLogo.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        UriJumpHelper.handleJump(context, aboutEggH5Url);
                        return true;
                    }
                });
        }

        mVersionTV.setText("v" + AppUtils.getAppVersionName());
        // The year comes from the current time in the default locale; a clock set earlier than
        // 2020 still shows 2020, e.g. "2018" becomes "2020".
        String currentYearStr = new SimpleDateFormat("yyyy", Locale.getDefault()).format(System.currentTimeMillis());
        if (Integer.valueOf(currentYearStr) < 2020)
            currentYearStr = "2020";
        String copyrightText = String.format(getString(R.string.about_copyright), currentYearStr);
        tv_copyright.setText(copyrightText);
        // The review row is hidden in the layout and is only revealed when some market app is
        // found.
        if (!TextUtils.isEmpty(CommonUtils.findInstalledMarket(this))) {
            findViewById(R.id.ll_about_review).setVisibility(View.VISIBLE);
        }
        // With nothing cached, the values default to 0 and "0". Code 0 is not above a positive
        // local version code, so the prompt stays hidden.
        int cloudAppVersionCode = (int) SharePrefUtils.getPreference(this, "cloudAppVersionCode", 0);
        String cloudAppVersionName = (String) SharePrefUtils.getPreference(this, "cloudAppVersionName", "0");
        if (cloudAppVersionCode > CommonUtils.getVersionCode(this)) {
            tv_upgrade.setVisibility(View.VISIBLE);
            // If the cloud name equals the local name while the cloud code is higher, the newer
            // build is labelled as a corrected release, e.g. name "7.0" with code 701 over a local
            // 700.
            boolean fixVersion = cloudAppVersionName.equals(CommonUtils.getVersionName(this, true));
            if (fixVersion)
                cloudAppVersionName += "（修正）";
            tv_upgrade.setText("可升级至v" + cloudAppVersionName + "版本");
            tv_upgrade.setTextColor(ThemeHelper.getInstance().getDescTextColor());
            CommonUtils.setBackgroundColors(tv_upgrade, ThemeHelper.getInstance().isColorReverse() ? ThemeHelper.getInstance().getGreyBtnBgColor() : Color.WHITE);
        } else {
            tv_upgrade.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.txtVersion)
    public void test() {
        // Toggles on each tap: text starting with "Build" switches back to "v" plus the version
        // name, and anything else switches to "Build " plus the version code.
        String text = mVersionTV.getText().toString();
        if (text.startsWith("Build")) {
            text = "v" + AppUtils.getAppVersionName();
        } else {
            text = "Build " + AppUtils.getAppVersionCode();
        }
        mVersionTV.setText(text);
    }

    @OnClick(R.id.ll_about_review)
    public void review() {
        CommonUtils.openMarketIfAvailable(this);
    }

    @OnClick(R.id.ll_about_weibo)
    public void weibo() {
        UriJumpHelper.handleJump(this, "http://weibo.com/newsportal");
    }

    @OnClick(R.id.ll_about_weixin)
    public void weixin() {
        // The account name is copied and the toast shown before launching, so both happen even
        // when starting the chat app throws, for example when it isn't installed. That exception
        // is ignored.
        try {
            CommonUtils.copyToClipboard(getApplicationContext(), "newsportal");
            Toast.makeText(this, R.string.about_copy_weixin, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @OnClick(R.id.ll_about_splash)
    public void splash() {
        SplashReviewActivity.start(this);
        EventTracker.sendEventWithValue(getApplicationContext(), PAGE_TAG, "splash");
    }

    @OnClick(R.id.ll_about_share)
    public void share() {
        CommonUtils.shareApp(this, fl_share_placeholder);
        EventTracker.sendEventWithValue(getApplicationContext(), PAGE_TAG, "share");
    }

    @OnClick(R.id.ll_about_business)
    public void business() {
        BusinessCooperationActivity.start(this);
    }

    @OnClick(R.id.tv_about_ithomeHomepage)
    public void ithomeHomepage() {
        UriJumpHelper.handleJump(this, "https://wap.newsportal.example/");
    }

    @OnClick(R.id.tv_about_jalvanexHomepage)
    public void jalvanexHomepage() {
        UriJumpHelper.handleJump(this, "https://www.company.example/");
    }

    @OnClick(R.id.tv_about_usageTerms)
    public void usageTerms() {
        UriJumpHelper.handleJump(this, "https://www.company.example/agreement/reg.htm");
    }

    @OnClick(R.id.tv_about_privacy)
    public void privacy() {
        UriJumpHelper.handleJump(this, "https://www.company.example/agreement/privacy.htm");
    }

    /**
     * Being sticky, the last posted ViewFlags is delivered as soon as this subscriber registers,
     * so the screen picks up the current theme without waiting for a new event. It runs on the
     * main thread because it changes views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags flags) {
        applyThemeToViews(mContentLL);
        card_about1.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        card_about2.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
    }

    /**
     * Walks the tree depth first and recolours leaf views by their tag. "icon" gets the grey tint,
     * "subTitle" the main text colour and "tv" the accent colour. Untagged leaves and other tags
     * are left alone. Containers are only recursed into and never recoloured themselves, and every
     * tag met must be a String because of the cast.
     */
    public void applyThemeToViews(ViewGroup vg) {
        int accentColor = ThemeHelper.getInstance().getColorAccent();
        int mainTextColor = ThemeHelper.getInstance().getCoreTextColor();
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyThemeToViews((ViewGroup) child);
            } else if (child.getTag() != null) {
                switch ((String) child.getTag()) {
                    case "icon":
                        ImageView imageView = ((ImageView) child);
                        if (imageView.getColorFilter() != null)
                            imageView.clearColorFilter();
                        imageView.setColorFilter(ThemeHelper.getInstance().getGreyIconColor());
                        break;
                    case "subTitle":
                        ((TextView) child).setTextColor(mainTextColor);
                        break;
                    case "tv":
                        ((TextView) child).setTextColor(accentColor);
                        break;
                }
            }
        }
    }

}

/*
 * Builds the settings screen and routes each row tap to its sub-screen, an upgrade check, cache
 * cleaning, offline download or account actions. initialize binds the views and fills them from
 * stored preferences, the login state and a background cache-size scan whose result is posted back
 * to the UI thread. The offline row's label text records whether a download is running: offline()
 * reads it to choose between cancelling and opening the section picker. EventBus subscribers
 * refresh the account block after login or logout and recolor the screen on a theme change through
 * applyThemeToViews, a recursive walk over views that picks colors from string tags.
 */
package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.events.NicknameEvent;
import com.jalvanex.ithome.events.TitledImage;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.CustomSwitchCheckedListener;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.helpers.IthomeUpgrade;
import com.jalvanex.ithome.helpers.NewsColumnHelper;
import com.jalvanex.ithome.helpers.OfflineCacheHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.NetworkStateUtils;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.views.CustomSwitch;
import com.jalvanex.ithome.views.material.ColorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings screen on top of BaseToolBarActivity; every click handler except autoClean() first
 * passes ClickThrottleUtils, and a throttled tap returns before any tracking event is sent.
 */
public class SettingsActivity extends BaseToolBarActivity {

    /**
     * Event name shared by the nightMode, lab, advance and switchAccount tracking calls.
     */
    private static final String PAGE_NAME = "SettingPage";

    /**
     * Its label is both display and state: when it reads "取消离线" (cancel offline), offline()
     * cancels the running download instead of opening the picker.
     */
    @BindView(R.id.tv_settings_offline)
    TextView tv_settings_offline;

    @BindView(R.id.tv_userId)
    TextView tv_userId;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_registerDate)
    TextView tv_registerDate;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.tv_settings_cacheSize)
    TextView tv_settings_cacheSize;
    @BindView(R.id.tv_settings_version)
    TextView tv_settings_version;
    @BindView(R.id.tv_settings_logout)
    TextView tv_settings_logout;
    @BindView(R.id.rl_settings_lab)
    RelativeLayout rl_settings_lab;
    @BindView(R.id.rl_settings_userCenter)
    RelativeLayout rl_settings_userCenter;
    @BindView(R.id.fl_settings_switch_account)
    FrameLayout fl_settings_switch_account;
    @BindView(R.id.tv_settings_switch_account)
    TextView tv_settings_switch_account;
    @BindView(R.id.fl_settings_logout)
    FrameLayout fl_settings_logout;
    @BindView(R.id.divider_editProfile)
    View divider_editProfile;
    @BindView(R.id.rl_settings_main)
    RelativeLayout rl_settings_main;
    @BindView(R.id.ll_settings_container)
    LinearLayout ll_settings_container;
    @BindView(R.id.nsv_list)
    NestedScrollView nsv_list;
    /**
     * Mirrors the "autoClean" preference; initViews restores it and its listener writes every
     * change back.
     */
    @BindView(R.id.switch_autoClean)
    CustomSwitch switch_autoClean;

    /**
     * Plain entry point, the same as startHighlighted with the flag false.
     */
    public static void start(Context ct) {
        startHighlighted(ct, false);
    }

    public static void startHighlighted(Context ct, boolean highlightPushSetting) {
        ct.startActivity(createIntent(ct, highlightPushSetting));
    }

    /**
     * Stores the flag under the extra key "highlightPushSetting".
     */
    public static Intent createIntent(Context ct, boolean highlightPushSetting) {
        return new Intent(ct, SettingsActivity.class).putExtra("highlightPushSetting", highlightPushSetting);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Order matters: the content layout must be inflated before ButterKnife.bind can find the
        // views, and init() runs last because it uses the bound fields.
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_settings);
        ButterKnife.bind(this);
        setToolbarTitle("设置");
        init();
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        // Falls back to true when the preference was never written; the cast requires the stored
        // value to be a Boolean.
        boolean autoClean = (boolean) SharePrefUtils.getPreference(getApplicationContext(), "autoClean", true);
        switch_autoClean.setChecked(autoClean);
        // Persists on every change, so a tap on the switch itself and a tap on its row through
        // autoClean() are both saved.
        switch_autoClean.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch button, boolean isChecked) {
                SharePrefUtils.putPreference(getApplicationContext(), "autoClean", isChecked);
            }
        });
        String appVerText;
        // Only starts the asynchronous scan; the size label shows a placeholder until the worker
        // thread posts the result.
        loadCacheSize();
        String version = "v" + CommonUtils.getVersionName(this, true);
        // Build suffix: "Alpha" when Logger is enabled, otherwise "Beta" when trace is enabled,
        // otherwise none.
        if (Logger.isEnabled()) {
            version = version + "Alpha";
        } else if (Logger.isTraceEnabled()) {
            version = version + "Beta";
        }
        // Example: a stored cloud code of 120 against a local code of 118 with an equal cloud name
        // "7.2" gives "有新版本v7.2(修正版)" (new version, revised build); a different name drops the
        // suffix. With the default code of 0, a positive local code keeps the local label. The
        // debug suffix shows only when no newer cloud version exists.
        if ((int) SharePrefUtils.getPreference(this, "cloudAppVersionCode", 0) > CommonUtils.getVersionCode(this)) {
            String tv_cloudVersionName = (String) SharePrefUtils.getPreference(this, "cloudAppVersionName", "0");
            if (tv_cloudVersionName.equals(CommonUtils.getVersionName(this, true))) {
                appVerText = "有新版本v" + tv_cloudVersionName + "(修正版)";
            } else {
                appVerText = "有新版本v" + tv_cloudVersionName;
            }
        } else {
            appVerText = version;
        }
        tv_settings_version.setText(appVerText);

        updateAccountViews();
        // Restores the cancel label when a download started in an earlier visit is still running,
        // so the next tap on the row cancels it.
        if (OfflineCacheHelper.getInstance(getApplicationContext()).isDownloading())
            tv_settings_offline.setText("取消离线");

    }

    /**
     * Sticky, so the latest nickname posted before registration is still delivered; the parameter
     * holds a NicknameEvent despite its name.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInitNickname(NicknameEvent count) {
        tv_nickname.setText(count.nickname);
    }

    /**
     * The event's payload is not read; the avatar is reloaded from UserInfoController.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInitAvatar(TitledImage count) {
        UserInfoController.getInstance().loadAvatarInto(iv_avatar);
    }

    /**
     * Switches the account block between two states: logged in, with the logout and switch-account
     * rows and the real profile fields, and logged out, with those rows gone and prompts shown.
     */
    private void updateAccountViews() {
        if (UserInfoController.getInstance().isLoggedIn()) {
            UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
            fl_settings_logout.setVisibility(View.VISIBLE);
            fl_settings_switch_account.setVisibility(View.VISIBLE);
            UserInfoController.getInstance().loadAvatarInto(iv_avatar);
            tv_nickname.setText(userInfo.getNickName());
            // The ID and the register-date lines are each a string-resource prefix followed by the
            // raw value from UserInfo.
            String s = getString(R.string.userCenter_id_prefix) + userInfo.getUserID();
            tv_userId.setText(s);
            s = getString(R.string.userCenter_registerDate_prefix) + userInfo.getUserReg();
            tv_registerDate.setText(s);
        } else {
            fl_settings_logout.setVisibility(View.GONE);
            fl_settings_switch_account.setVisibility(View.GONE);
            iv_avatar.setImageResource(R.drawable.avatar_default_cir);
            // Logged-out placeholders: "go log in" and "log in to sync news column settings"; the
            // date line is emptied so no earlier user's date remains.
            tv_nickname.setText("去登录");
            tv_userId.setText("登录后可以同步资讯栏目等设置");
            tv_registerDate.setText("");
        }

    }

    /**
     * Runs after a logout completes, so the block falls back to the logged-out state while the
     * screen is still open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(UserInfoController.LogoutCompletedEvent event) {
        updateAccountViews();
    }

    /**
     * Runs after a login finishes, so the block shows the new user's data without reopening the
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFinished(UserCenterActivity.LoginResultEvent event) {
        updateAccountViews();
    }

    @OnClick(R.id.rl_settings_userCenter)
    public void editProfile() {
        if (!ClickThrottleUtils.isClickAllowed()) return;
        // Logged in opens the user center; otherwise a login is requested with request code 10.
        if (UserInfoController.getInstance().isLoggedIn()) {
            UserCenterActivity.startUserCenter(this);
        } else {
            requestLoginForResult((BaseActivity) activity, 10, new BaseActivity.ActivityResultCallback() {
                @Override
                public void onResult(int resultCode, Intent result) {
                    // Rechecks the controller rather than trusting resultCode, so the block
                    // refreshes only if a login really happened.
                    if (UserInfoController.getInstance().isLoggedIn()) updateAccountViews();
                }
            });
        }
        // Sent for both branches, after the throttle check.
        EventTracker.sendEventWithValue(getApplicationContext(), "settings_userCenter", "");
    }

    @OnClick(R.id.rl_settings_nightMode)
    public void nightModeSetting() {
        if (!ClickThrottleUtils.isClickAllowed()) return;
        NightModeSettingsActivity.start(this);
        EventTracker.sendEventWithValue(getApplicationContext(), PAGE_NAME, "nightMode-settings");
    }

    @OnClick(R.id.rl_settings_display)
    public void display() {
        if (!ClickThrottleUtils.isClickAllowed()) return;
        DisplaySettingsActivity.start(this);
    }

    @OnClick(R.id.rl_settings_lab)
    public void openLab() {
        if (!ClickThrottleUtils.isClickAllowed()) return;
        LabActivity.start(this);
        EventTracker.sendEventWithValue(getApplicationContext(), PAGE_NAME, "lab");
    }

    @OnClick(R.id.rl_settings_advance)
    public void advance() {
        if (!ClickThrottleUtils.isClickAllowed()) return;
        AdvanceSettingsActivity.start(this);
        EventTracker.sendEventWithValue(getApplicationContext(), PAGE_NAME, "advance");
    }

    @OnClick(R.id.rl_settings_clean)
    public void cleanCache() {
        if (!ClickThrottleUtils.isClickAllowed()) return;
        final ProgressDialog progressDialog;
        // The dialog style follows the current color mode so it matches the theme.
        if (!ThemeHelper.getInstance().isColorReverse())
            progressDialog = new ProgressDialog(this, R.style.progressDialog);
        else
            progressDialog = new ProgressDialog(this, R.style.progressDialog_night);
        progressDialog.setMessage("正在清理中，请稍候...");
        // Not cancelable, by back key or outside touch, so the dialog stays up until the
        // clearCache callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // When cleaning finishes, the callback starts a new size scan, dismisses the dialog and
        // shows "清理完成" (cleanup done).
        CommonUtils.clearCache(this, true, new CommonUtils.CleanCacheCallback() {
            @Override
            public void onFinished() {
                try {
                    loadCacheSize();
                    progressDialog.dismiss();
                    Toast.makeText(SettingsActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
        EventTracker.sendEventWithValue(getApplicationContext(), "setting_cleanCache", "");
    }

    @OnClick(R.id.rl_settings_checkUpgrade)
    public void checkUpgrade() {
        if (!ClickThrottleUtils.isClickAllowed()) return;
        IthomeUpgrade.check(this, false, true);
        EventTracker.sendEventWithValue(getApplicationContext(), "setting_upgrade", "");
    }

    @OnClick(R.id.rl_settings_offline)
    public void offline() {
        if (!ClickThrottleUtils.isClickAllowed()) return;
        // The label text is the only check of whether a download is running: cancelling shuts the
        // helper down and resets the label to "离线阅读" (offline reading).
        if (tv_settings_offline.getText().toString().equals("取消离线")) {
            OfflineCacheHelper.getInstance(getApplicationContext()).shutdown();
            Toast.makeText(this, "取消缓存", Toast.LENGTH_SHORT).show();
            tv_settings_offline.setText("离线阅读");
        } else {
            boolean nightMode = ThemeHelper.getInstance().isColorReverse();
            // sections holds the nav section keys in display order; selected collects the keys the
            // user checks and is shared by the grid adapter and the confirm listener.
            final List<String> sections = NewsColumnHelper.getInstance().getNavSections();
            final List<String> selected = new ArrayList<>();

            // Night mode picks the dialog layout here and the item layout and text colors below.
            View view = View.inflate(this, nightMode ? R.layout.dialog_me_offline_night : R.layout.dialog_me_offline, null);
            GridView grid = (GridView) view.findViewById(R.id.gv_dialog_offline);
            // Inflates a new item for each position and restores its check state from selected, so
            // items rebuilt on scrolling keep the user's choices.
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return sections.size();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View arg1, ViewGroup arg2) {
                    View item = View.inflate(SettingsActivity.this, nightMode ? R.layout.item_gv_offline_night : R.layout.item_gv_offline, null);
                    final CheckBox checkBox = (CheckBox) item.findViewById(R.id.cb_item_offline);
                    final TextView textView = (TextView) item.findViewById(R.id.tv_item_offline);
                    final String sectionName = sections.get(position);
                    // The check state is set before the listener is attached; otherwise restoring
                    // a checked item would fire the listener and add the same key to selected a
                    // second time.
                    checkBox.setChecked(selected.contains(sectionName));
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checking recolors the label and appends the key; unchecking recolors
                            // it back and removes one occurrence. The colors for each state depend
                            // on night mode.
                            if (isChecked) {
                                textView.setTextColor(nightMode ? -0x65e0d6 : -0x47e1d3);
                                selected.add(sectionName);
                            } else {
                                textView.setTextColor(nightMode ? -0x4d4d4e : -0xc1c1c2);
                                selected.remove(sectionName);
                            }
                        }
                    });
                    // The shown name comes from getSectionsLink: keyed by the section, each value
                    // is a Map whose "name" entry is the label.
                    textView.setText((CharSequence) ((Map) NewsColumnHelper.getInstance().getSectionsLink().get(sections.get(position))).get("name"));
                    return item;
                }
            });
            final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
            dialog.setCanceledOnTouchOutside(true);
            view.findViewById(R.id.tv_dialog_offline_confirm).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // With nothing selected, a confirm tap only closes the dialog. With no network
                    // it shows a toast; off Wi-Fi it asks for confirmation first; on Wi-Fi it
                    // starts at once.
                    if (!selected.isEmpty()) {
                        if (!NetworkStateUtils.isNetworkAvailable(SettingsActivity.this)) {
                            Toast.makeText(SettingsActivity.this, "当前网络不可用，请检查网络连接！", Toast.LENGTH_SHORT).show();
                        } else if (!NetworkStateUtils.isWifiConnected(SettingsActivity.this)) {
                            // The picker is closed before the data-usage warning opens; selected
                            // stays captured by the positive button's listener.
                            dialog.dismiss();
                            CommonUtils.createDialogBuilder(SettingsActivity.this).setTitle("离线下载将消耗较多流量")
                                    .setMessage("当前为非Wi-Fi网络，确定要继续离线下载吗？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The label is handed to the helper before the
                                            // download starts, so the helper can update it during
                                            // the download.
                                            OfflineCacheHelper.getInstance(getApplicationContext()).setOfflineTextView(tv_settings_offline);
                                            OfflineCacheHelper.getInstance(getApplicationContext()).downloadArticlesByColumnId(selected);
                                            tv_settings_offline.setText("取消离线");
                                        }
                                    }).setNegativeButton("取消", null).show();
                        } else {
                            OfflineCacheHelper.getInstance(getApplicationContext()).setOfflineTextView(tv_settings_offline);
                            OfflineCacheHelper.getInstance(getApplicationContext()).downloadArticlesByColumnId(selected);
                            tv_settings_offline.setText("取消离线");
                        }
                    }
                    // Runs on every path, so the picker also closes after the no-network toast;
                    // the next tap on the row builds a fresh, empty selection.
                    dialog.dismiss();
                }
            });
            dialog.show();
            EventTracker.sendEventWithValue(SettingsActivity.this, "ShowOfflineView", "");
        }
    }

    @OnClick(R.id.rl_settings_speech)
    public void speechSetting() {
        if (!ClickThrottleUtils.isClickAllowed()) return;
        SpeechSettingActivity.start(this);
        EventTracker.sendEventWithValue(getApplicationContext(), "setting_speech", "");
    }

    @OnClick(R.id.rl_settings_autoClean)
    public void autoClean() {
        // Toggling fires the switch's listener, which saves the preference, so the row needs no
        // write of its own.
        switch_autoClean.toggle();
    }

    @OnClick(R.id.tv_settings_switch_account)
    public void switchAccount() {
        if (!ClickThrottleUtils.isClickAllowed()) return;
        // Request code 20; on RESULT_OK this screen finishes as well, so it does not stay on the
        // back stack.
        startActivityForResultWithCallback(SwitchAccountActivity.createIntent(this), 20, new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent result) {
                if (resultCode == RESULT_OK) finish();
            }
        });
        EventTracker.sendEventWithPairs(getApplicationContext(), PAGE_NAME, new String[][]{{"btnName", "switchAccount"}});
    }

    @OnClick(R.id.tv_settings_logout)
    public void logout() {
        if (!ClickThrottleUtils.isClickAllowed()) return;
        // Both cancel and outside touch dismiss the dialog; the negative button adds nothing
        // beyond that dismissal.
        AlertDialog dialog = CommonUtils.createDialogBuilder(this)
                .setTitle("退出确认")
                .setMessage("退出当前示例通行证，将不能同步收藏，发布评论和帖子等。")
                .setPositiveButton("确认退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventTracker.sendEventWithValue(SettingsActivity.this, "setting_logout", "");
                        // Logout goes through an EventBus post with the application context. The
                        // toast and finish() follow immediately, without waiting for
                        // LogoutCompletedEvent.
                        EventBus.getDefault().post(new UserInfoController.LogoutEvent(getApplicationContext()));
                        Toast.makeText(SettingsActivity.this, "已退出登录", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void loadCacheSize() {
        // "计算中..." (calculating) shows until the worker thread posts the result.
        tv_settings_cacheSize.setText("计算中...");
        ThreadPoolHelper.execute(new Runnable() {

            @Override
            public void run() {
                // Runs on a ThreadPoolHelper thread, because walking the cache directories can
                // take time.
                final String cacheSize = SettingsActivity.calculateCacheSize(SettingsActivity.this);
                // Posting through the view returns the text update to the UI thread, which is the
                // only thread that may change the view.
                tv_settings_cacheSize.post(new Runnable() {

                    @Override
                    public void run() {
                        tv_settings_cacheSize.setText(cacheSize);
                    }
                });
            }
        });
    }

    /**
     * Sums the app cache directory and the "newscache" folder under the external files directory.
     * If the second call throws, the first sum is kept and the exception is printed. A total of 0
     * returns "0K"; any positive total goes through CommonUtils.formatFileSize.
     */
    public static String calculateCacheSize(Activity ct) {
        long folderSize = 0;
        try {
            folderSize += CommonUtils.getDirectorySize(ct.getCacheDir());
            folderSize += CommonUtils.getDirectorySize(new File(ct.getExternalFilesDir(null) + File.separator + "newscache"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 转换成文件大小
        String filesize = "0K";
        if (folderSize > 0) filesize = CommonUtils.formatFileSize(folderSize);
        return filesize;
    }

    /**
     * Sticky, so the current theme flags are applied as soon as the screen registers. It first
     * colors the views outside the tagged tree, then walks ll_settings_container.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags flags) {
        rl_settings_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        ll_settings_container.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        RecyclerViewUtils.setEdgeEffectColor(nsv_list, ThemeHelper.getInstance().getColorAccent());
        fl_settings_switch_account.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        tv_settings_switch_account.setTextColor(ThemeHelper.getInstance().getCoreTextColor(this));
        fl_settings_logout.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        tv_settings_logout.setTextColor(ThemeHelper.getInstance().getColorAccent());
        applyThemeToViews(this, flags.enabled, ll_settings_container);
    }

    /**
     * Depth-first walk: every ViewGroup is descended into, and a CardView also gets the window
     * background. Only leaf views are styled by tag, so a tag on a ViewGroup has no effect.
     * Untagged leaves are skipped. Leaf tags must be Strings, and each tag's cast requires the
     * matching view type.
     */
    @SuppressLint("RestrictedApi")
    public static void applyThemeToViews(Context context, boolean colorReverse, ViewGroup viewGroup) {
        int colorAccent = ThemeHelper.getInstance().getColorAccent();
        int child_count = viewGroup.getChildCount();
        for (int i = 0; i < child_count; i++) {
            final View child_view = viewGroup.getChildAt(i);
            if (child_view instanceof ViewGroup) {
                if (child_view instanceof CardView) {
                    ((CardView) child_view).setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
                }
                applyThemeToViews(context, colorReverse, (ViewGroup) child_view);
            } else {
                if (child_view.getTag() == null)
                    continue;
                switch ((String) child_view.getTag()) {
                    case "title":
                        ((TextView) child_view).setTextColor(colorAccent);
                        child_view.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
                        break;
                    case "subTitle":
                        ((TextView) child_view).setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
                        break;
                    case "desc":
                        ((TextView) child_view).setTextColor(ThemeHelper.getInstance().getAdditionalTextColor());
                        break;
                    case "line":
                        child_view.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
                        break;
                    case "rb":
                        // A ColorStateList uses the first matching state set: checked gives the
                        // red color, and the negative entry (not checked) gives
                        // colorControlNormal.
                        ColorStateList colorStateList2 = new ColorStateList(
                                new int[][]{
                                        new int[]{android.R.attr.state_checked},
                                        new int[]{-android.R.attr.state_checked}
                                },
                                new int[]{
                                        ThemeHelper.getInstance().getIthomeRedColor(),
                                        ContextCompat.getColor(context, R.color.colorControlNormal)
                                }
                        );
                        AppCompatRadioButton rb = ((AppCompatRadioButton) child_view);
                        rb.setSupportButtonTintList(colorStateList2);
                        rb.setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
                        break;
                    case "cb":
                        // Same checked and unchecked tint as for "rb", applied to an
                        // AppCompatCheckBox.
                        ColorStateList colorStateList3 = new ColorStateList(
                                new int[][]{
                                        new int[]{android.R.attr.state_checked},
                                        new int[]{-android.R.attr.state_checked}
                                },
                                new int[]{
                                        ThemeHelper.getInstance().getIthomeRedColor(),
                                        ContextCompat.getColor(context, R.color.colorControlNormal)
                                }
                        );
                        AppCompatCheckBox cb = ((AppCompatCheckBox) child_view);
                        cb.setSupportButtonTintList(colorStateList3);
                        cb.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
                        break;
                    case "switch":
                        CustomSwitch sw = (CustomSwitch) child_view;
                        // Thumb and track each get a pair of colors for the two states. The
                        // track's first color is derived from the red color through
                        // ColorUtil.getColor with 0.5f.
                        sw.setThumbColors(ThemeHelper.getInstance().getIthomeRedColor(), ThemeHelper.getInstance().getSwitchThumbColor());
                        sw.setTrackColors(ColorUtil.getColor(ThemeHelper.getInstance().getIthomeRedColor(), 0.5f), ThemeHelper.getInstance().getSwitchTrackColor());
                        break;
                    case "bottom":
                        // The only case that uses the colorReverse argument, passed from
                        // flags.enabled in onChangeMode, instead of asking ThemeHelper; it
                        // switches between two fixed hex colors.
                        child_view.setBackgroundColor(Color.parseColor(!colorReverse ? "#ededed" : "#3E3E3E"));
                        break;
                    case "divider":
                        child_view.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
                        break;
                    case "itemTitle":
                        ((TextView) child_view).setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
                        break;
                    case "placeHolderImg":
                        // Placeholder images and "arrow" views both take getImgAlpha as their
                        // alpha, so they follow the theme's image alpha.
                        child_view.setAlpha(ThemeHelper.getInstance().getImgAlpha());
                        break;
                    case "descColor":
                        ((TextView) child_view).setTextColor(ThemeHelper.getInstance().getDescTextColor(context));
                        break;
                    case "arrow":
                        child_view.setAlpha(ThemeHelper.getInstance().getImgAlpha());
                        break;
                    case "vipTag":
                        ((ImageView) child_view).setImageDrawable(ThemeHelper.getTintDrawable(R.drawable.ic_vip_tag, ThemeHelper.getInstance().getIthomeRedColor()));
                        break;
                    default:
                        break;
                }
            }
        }
    }
}

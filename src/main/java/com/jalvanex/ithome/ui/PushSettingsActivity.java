/*
 * Settings screen with three push toggles. News push is stored in default SharedPreferences under
 * "push" and applied through PushHelper tags. Message and reply push are kept on the server
 * through UserInfoController and are only wired up for logged-in users after a successful fetch.
 * launch gates entry on system notifications being enabled. init must load preferences before
 * setupNewsPush reads them, and applyNewsPush detaches and reattaches the shared news listener so
 * that its own setChecked calls do not fire it again. Row clicks toggle their switches through a
 * click throttle.
 */
package com.jalvanex.ithome.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.CustomSwitchCheckedListener;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.helpers.NotificationHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.push.PushHelper;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.NetworkStateUtils;
import com.jalvanex.ithome.views.CustomSwitch;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.List;

import org.json.JSONObject;

public class PushSettingsActivity extends BaseToolBarActivity {

    /**
     * Assigned in init; setupNewsPush and applyNewsPush both depend on it being set first.
     */
    private SharedPreferences preferences;

    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.sv)
    ScrollView sv;
    @BindView(R.id.pb)
    ProgressViewMe pb;

    @BindView(R.id.switch_newsPush)
    CustomSwitch switch_newsPush;
    /**
     * The message and reply divider and row views are set visible only in handleSettings, once
     * server settings have arrived.
     */
    @BindView(R.id.view_msgPush)
    View view_msgPush;
    @BindView(R.id.rl_msgPush)
    RelativeLayout rl_msgPush;
    @BindView(R.id.switch_msgPush)
    CustomSwitch switch_msgPush;
    @BindView(R.id.view_replyPush)
    View view_replyPush;
    @BindView(R.id.rl_replyPush)
    RelativeLayout rl_replyPush;
    @BindView(R.id.switch_replyPush)
    CustomSwitch switch_replyPush;

    @BindView(R.id.tv_newsPush)
    TextView tv_newsPush;
    @BindView(R.id.tv_push_sub)
    TextView tv_push_sub;
    @BindView(R.id.tv_msgPush)
    TextView tv_msgPush;
    @BindView(R.id.tv_replyPush)
    TextView tv_replyPush;

    /**
     * When system notifications are off, a dialog offers the settings screen (request code 60);
     * the activity opens on return only if notifications are then enabled, and choosing cancel
     * opens nothing.
     */
    public static void launch(final BaseActivity activity) {
        if (!NotificationHelper.isSystemPushEnable(activity)) {
            CommonUtils.createAlertDialogBuilder(activity)
                    .setTitle("提示")
                    .setMessage("您尚未开启系统消息推送，是否开启？")
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivityForResultWithCallback(
                                    NotificationHelper.getNotificationSettingsIntent(null, activity),
                                    60,
                                    new BaseActivity.ActivityResultCallback() {
                                        @Override
                                        public void onResult(int resultCode, Intent data) {
                                            // TODO 这里只是检查总通知渠道是否打开，没检查各渠道是否打开
                                            if (NotificationHelper.isNotificationEnabled(activity, null)) {
                                                activity.startActivity(new Intent(activity, PushSettingsActivity.class));
                                            }
                                        }
                                    });
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            activity.startActivity(new Intent(activity, PushSettingsActivity.class));
        }
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Content must be inflated before binding, and binding must come before init touches any
        // bound view.
        inflateContentLayout(R.layout.activity_push_settings);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Kept in a field so applyNewsPush can remove it and put the same instance back afterwards.
     */
    CustomSwitch.OnCheckedChangeListener newsPushListener;

    private void init() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        setupNewsPush();
        loadPushSettings();
    }

    /**
     * Guests never see the server-backed toggles, and the progress view is not started for them.
     */
    private void loadPushSettings() {
        if (!UserInfoController.getInstance().isLoggedIn()) {
            return;
        }
        pb.start();
        UserInfoController.fetchPushSettings(getApplicationContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object previousData) {
                handleSettings((JSONObject) previousData);
            }

            @Override
            public void onError(Object message) {
                showNetworkError((Void) message);
            }

            public void handleSettings(JSONObject previousData) {
                // Skips all view updates if the screen is already closing when the fetch returns.
                if (!isFinishing()) {
                    pb.stop();
                    if (previousData != null) {
                        // optBoolean yields false for a missing key, so an absent setting shows as
                        // off.
                        boolean isOpenMsgPush = previousData.optBoolean("ithomemessage");
                        boolean isReplyPush = previousData.optBoolean("ithomereply");
                        view_msgPush.setVisibility(View.VISIBLE);
                        rl_msgPush.setVisibility(View.VISIBLE);
                        view_replyPush.setVisibility(View.VISIBLE);
                        rl_replyPush.setVisibility(View.VISIBLE);

                        // Initial states are set before the listeners are attached, so loading
                        // them does not send a request back to the server.
                        switch_msgPush.setChecked(isOpenMsgPush, false);
                        switch_replyPush.setChecked(isReplyPush, false);
                        switch_msgPush.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
                            @Override
                            public void onChecked(CustomSwitch _switch, boolean isChecked) {
                                // Sends the "ithomemessage" key with the new state; the success
                                // toast appears only if the screen is still open, while the
                                // failure toast always appears.
                                UserInfoController.setPushSetting(getApplicationContext(), "ithomemessage", isChecked,
                                        new ResultCallback() {
                                            @Override
                                            public void onSuccess(Object data) {
                                                showSuccess((Void) data);
                                            }

                                            @Override
                                            public void onError(Object message) {
                                                showFailure((Void) message);
                                            }

                                            public void showSuccess(Void data) {
                                                if (!isFinishing()) ToastUtils.showShort("设置成功");
                                            }

                                            public void showFailure(Void data) {
                                                ToastUtils.showShort("操作失败，请稍后再试");
                                            }

                                        });
                            }
                        });
                        switch_replyPush.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
                            @Override
                            public void onChecked(CustomSwitch _switch, boolean isChecked) {
                                // Same flow as the message switch, using the "ithomereply" key.
                                UserInfoController.setPushSetting(getApplicationContext(), "ithomereply", isChecked,
                                        new ResultCallback() {
                                            @Override
                                            public void onSuccess(Object data) {
                                                showSuccess((Void) data);
                                            }

                                            @Override
                                            public void onError(Object message) {
                                                showFailure((Void) message);
                                            }

                                            public void showSuccess(Void data) {
                                                if (!isFinishing()) ToastUtils.showShort("设置成功");
                                            }

                                            public void showFailure(Void data) {
                                                ToastUtils.showShort("操作失败，请稍后再试");
                                            }

                                        });
                            }
                        });
                    }
                }
            }

            // A toast appears only when the network is unavailable; other fetch errors stay
            // silent.
            public void showNetworkError(Void message) {
                if (!NetworkStateUtils.isNetworkAvailable(PushSettingsActivity.this))
                    Toast.makeText(PushSettingsActivity.this, "当前网络不可用，请检查网络连接！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupNewsPush() {
        setToolbarTitle("推送通知");

        // On only if the saved "push" flag (default true) is set and the news channel is enabled;
        // for example, a saved true with a blocked channel shows off.
        boolean newsPushState = preferences.getBoolean("push", true)
                && NotificationHelper.isNotificationEnabled(this, NotificationHelper.CHANNEL.NEWS.getId());
        switch_newsPush.setChecked(newsPushState);
        // Keeps the accessibility description in step with the initial switch state.
        tv_newsPush.setContentDescription(newsPushState ? "要闻推送，已开启" : "要闻推送，已关闭");

        newsPushListener = new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitch _switch, final boolean isChecked) {
                if (isChecked) {
                    // From Android O on, a disabled news channel has to be enabled in system
                    // settings first, so the user is prompted before any tag change.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!NotificationHelper.isNotificationEnabled(getApplicationContext(),
                                NotificationHelper.CHANNEL.NEWS.getId())) {
                            CommonUtils.createAlertDialogBuilder(PushSettingsActivity.this)
                                    .setTitle("提示")
                                    .setMessage("您尚未开启要闻推送的通知渠道，是否开启？")
                                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Request code 10; on return the channel is checked
                                            // again, and the change is applied only if it is now
                                            // enabled.
                                            startActivityForResultWithCallback(
                                                    NotificationHelper.getNotificationSettingsIntent(
                                                            NotificationHelper.CHANNEL.NEWS.getId(), PushSettingsActivity.this),
                                                    10, new BaseActivity.ActivityResultCallback() {

                                                        @Override
                                                        public void onResult(int resultCode, Intent data) {
                                                            if (NotificationHelper.isNotificationEnabled(getApplicationContext(),
                                                                    NotificationHelper.CHANNEL.NEWS.getId())) {
                                                                applyNewsPush(true);
                                                            } else {
                                                                // The switch is turned back off, passing false, when
                                                                // the user returns without enabling the channel.
                                                                switch_newsPush.setChecked(false, false);
                                                            }
                                                        }
                                                    });
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                           // Cancelling the dialog also reverts the switch to off,
                                           // with false as the second argument.
                                           switch_newsPush.setChecked(false, false);
                                        }
                                    })
                                    .show();
                        } else {
                            applyNewsPush(true);
                        }
                    } else {
                        applyNewsPush(true);
                    }
                } else {
                    // Turning off needs no channel check and is applied at once.
                    applyNewsPush(false);
                }
            }
        };
        switch_newsPush.setOnCheckedChangeListener(newsPushListener);
    }

    private void applyNewsPush(final boolean isChecked) {
        // Detached so that the setChecked in the callback below does not re-enter the listener and
        // start another request.
        switch_newsPush.setOnCheckedChangeListener(null);
        PushHelper.setNewsPushEnabled(PushSettingsActivity.this, isChecked, new PushHelper.TagCallback() {
            @Override
            public void onResult(boolean succeed, List<String> tags) {
                // The saved and shown state follows the returned tags, not the requested one; for
                // example, a failed enable whose tags lack "All" leaves the switch off and stores
                // false.
                boolean subscribed = tags != null && tags.contains("All");
                preferences.edit().putBoolean("push", subscribed).apply();
                switch_newsPush.setChecked(subscribed);
                // The listener is reattached only after the switch shows the final state.
                switch_newsPush.setOnCheckedChangeListener(newsPushListener);
                if (succeed) {
                    ToastUtils.showShort("设置成功");
                } else {
                    ToastUtils.showShort("操作失败，请稍后再试");
                }
            }
        });
    }

    @OnClick(R.id.rl_newsPush)
    public void newsPush() {
        // Throttled so that rapid taps cannot toggle the switch, and fire its listener, several
        // times in a row.
        if (!ClickThrottleUtils.isClickAllowed()) return;
        switch_newsPush.toggle();
    }

    @OnClick(R.id.rl_msgPush)
    public void msgPush() {
        if (!ClickThrottleUtils.isClickAllowed()) return;
        switch_msgPush.toggle();
    }

    @OnClick(R.id.rl_replyPush)
    public void replyPush() {
        if (!ClickThrottleUtils.isClickAllowed()) return;
        switch_replyPush.toggle();
    }

    @OnClick(R.id.rl_push_sub)
    public void subPush() {
        if (!ClickThrottleUtils.isClickAllowed()) return;
        // Opens the keyword subscription screen from this activity.
        KeywordManageActivity.start(activity);
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        // Re-applies theme colors to the scroll area, content, progress drawable and child views
        // whenever the status bar is refreshed.
        sv.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        ll_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        pb.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        SettingsActivity.applyThemeToViews(getApplicationContext(), ThemeHelper.getInstance().isColorReverse(), ll_content);
    }
}

/*
 * Looks up UserCenterActivity's views by resource id, assigns them to the matching activity
 * fields, and attaches debounced click listeners that call the activity's handler methods. All
 * binding happens in the constructor, so the activity's layout must already be inflated when it
 * runs, and a missing id or wrong view class throws there. Views that get a listener are also kept
 * in this object's own fields, because some have no activity field and unbind needs them to detach
 * their listeners. unbind clears the activity fields, then the listeners, and may be called only
 * once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomSwitch;
import com.jalvanex.ithome.views.material.ProgressViewMe;

/**
 * Binds UserCenterActivity's views (login form and account center) from its layout and wires its
 * click handlers. unbind() undoes both.
 */
public class UserCenterActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. unbind sets it to null, which is how a second unbind call is detected
     * and rejected.
     */
    private UserCenterActivity target;

    /**
     * Each view-prefixed field below holds a view that received a click listener, so unbind can
     * remove that listener. This works even when the activity keeps no field for the view.
     */
    private View viewBtnSwitchLoginType;

    /**
     * Also stored in the activity as tv_country_code. It is kept here as well because unbind nulls
     * the activity fields before it removes listeners, and it still needs this reference at that
     * point.
     */
    private View viewTvCountryCode;

    private View viewBtnGetCode;

    /**
     * The copy-id button is bound only for its click. This field is the only reference the binding
     * keeps to it, since the activity gets no field for it.
     */
    private View viewBtnCopyId;

    private View viewBtnModifyAvatar;

    private View viewRlNickname;

    private View viewRlPassword;

    private View viewRlMobile;

    private View viewRlEmail;

    private View viewBtnModifyDeviceName;

    private View viewRlMore;

    private View viewRlAuthManage;

    private View viewRlCancel;

    private View viewIbBack;

    /**
     * Unlike the click-only views, the login button is also assigned to the activity as
     * btn_user_login.
     */
    private View viewBtnUserLogin;

    private View viewBtnLogout;

    private View viewRlSwitchAccount;

    private View viewTvUserForgetPassword;

    private View viewIvUserWeixin;

    private View viewIvUserWeibo;

    private View viewIvUserQq;

    private View viewIbClearUsername;

    private View viewIbClearPassword;

    private View viewIbClearSmscode;

    private View viewIbEye;

    private View viewRlShowTail;

    private View viewRlShowCity;

    private View viewRlShowHistory;

    private View viewRlEnableComment;

    private View viewBtnOpenRejectUserPage;

    private View viewBtnOpenFilterKwd;

    /**
     * Binds against the window's decor view, so every id is searched for across the whole window.
     * Call this only after the content view is set; otherwise the required lookups fail.
     */
    @UiThread
    public UserCenterActivity_ViewBinding(UserCenterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binds from an explicit root view. source must contain every id used below, because each
     * lookup is required and throws an IllegalStateException, with the given description in its
     * message, if the id is absent.
     */
    @UiThread
    public UserCenterActivity_ViewBinding(final UserCenterActivity target, View source) {
        this.target = target;

        // Reused for each view that gets a click listener. The view is found as a plain View, cast
        // for the activity field when there is one, then stored for unbind.
        View view;
        // findRequiredViewAsType finds and casts in one step. A view of the wrong class fails here
        // with an IllegalStateException instead of later, when the activity uses the field.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_user, "field 'mToolbar'", Toolbar.class);
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar_user, "field 'mAppBar'", AppBarLayout.class);
        target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
        // Plain View fields such as this mask need no cast, so only findRequiredView is used and
        // any view class in the layout is accepted.
        target.view_user_mask = Utils.findRequiredView(source, R.id.view_user_mask, "field 'view_user_mask'");
        // The description names both the field and the handler, so a missing id reports both in
        // the exception message.
        view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tv_country_code' and method 'chooseCountry'");
        target.tv_country_code = Utils.castView(view, R.id.tv_country_code, "field 'tv_country_code'", TextView.class);
        viewTvCountryCode = view;
        // ButterKnife's DebouncingOnClickListener ignores further debounced clicks until a
        // re-enable task posted to the main thread has run. A fast double tap therefore calls
        // chooseCountry once. The anonymous listener captures target, so it keeps the activity
        // reachable until it is removed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseCountry();
            }
        });
        target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
        target.rl_user_login = Utils.findRequiredViewAsType(source, R.id.rl_user_login, "field 'rl_user_login'", RelativeLayout.class);
        target.rl_user_info = Utils.findRequiredViewAsType(source, R.id.rl_user_info, "field 'rl_user_info'", RelativeLayout.class);
        target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
        target.tv_userId = Utils.findRequiredViewAsType(source, R.id.tv_userId, "field 'tv_userId'", TextView.class);
        target.tv_registerDate = Utils.findRequiredViewAsType(source, R.id.tv_registerDate, "field 'tv_registerDate'", TextView.class);
        target.tv_password = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tv_password'", TextView.class);
        target.rl_smscode_input = Utils.findRequiredViewAsType(source, R.id.rl_smscode_input, "field 'rl_smscode_input'", RelativeLayout.class);
        target.tv_account_backup = Utils.findRequiredViewAsType(source, R.id.tv_account_backup, "field 'tv_account_backup'", TextView.class);
        target.tv_deviceName = Utils.findRequiredViewAsType(source, R.id.tv_deviceName, "field 'tv_deviceName'", TextView.class);
        target.et_user_password = Utils.findRequiredViewAsType(source, R.id.et_user_password, "field 'et_user_password'", EditText.class);
        // If any later lookup throws, nothing is rolled back. Views bound before the failure keep
        // their activity fields and listeners.
        view = Utils.findRequiredView(source, R.id.ib_clear_username, "field 'ib_clear_username' and method 'clearUsername'");
        target.ib_clear_username = Utils.castView(view, R.id.ib_clear_username, "field 'ib_clear_username'", ImageButton.class);
        viewIbClearUsername = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearUsername();
            }
        });
        target.et_user_username = Utils.findRequiredViewAsType(source, R.id.et_user_username, "field 'et_user_username'", EditText.class);
        target.et_phone_code = Utils.findRequiredViewAsType(source, R.id.et_phone_code, "field 'et_phone_code'", EditText.class);
        view = Utils.findRequiredView(source, R.id.ib_clear_smscode, "field 'ib_clear_smscode' and method 'clearSmsCode'");
        target.ib_clear_smscode = Utils.castView(view, R.id.ib_clear_smscode, "field 'ib_clear_smscode'", ImageButton.class);
        viewIbClearSmscode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearSmsCode();
            }
        });
        // ib_eye is cast to ImageButton. If the layout element changes to a class that is not an
        // ImageButton, castView throws here.
        view = Utils.findRequiredView(source, R.id.ib_eye, "field 'ib_eye' and method 'passwordEye'");
        target.ib_eye = Utils.castView(view, R.id.ib_eye, "field 'ib_eye'", ImageButton.class);
        viewIbEye = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.passwordEye();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_clear_password, "field 'ib_clear_password' and method 'clearPassword'");
        target.ib_clear_password = Utils.castView(view, R.id.ib_clear_password, "field 'ib_clear_password'", ImageButton.class);
        viewIbClearPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearPassword();
            }
        });
        // The login button gets the same debounced listener as every other clickable view, so
        // repeated taps within the debounce window call login once.
        view = Utils.findRequiredView(source, R.id.btn_user_login, "field 'btn_user_login' and method 'login'");
        target.btn_user_login = Utils.castView(view, R.id.btn_user_login, "field 'btn_user_login'", Button.class);
        viewBtnUserLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
        // No listener is attached to the four CustomSwitch fields bound here. The clickable rows
        // rl_showTail, rl_showCity, rl_showHistory and rl_enableComment, bound near the end, get
        // the listeners instead.
        target.rl_reject = Utils.findRequiredViewAsType(source, R.id.rl_reject, "field 'rl_reject'", RelativeLayout.class);
        target.switch_showTail = Utils.findRequiredViewAsType(source, R.id.switch_showTail, "field 'switch_showTail'", CustomSwitch.class);
        target.switch_showCity = Utils.findRequiredViewAsType(source, R.id.switch_showCity, "field 'switch_showCity'", CustomSwitch.class);
        target.switch_showHistory = Utils.findRequiredViewAsType(source, R.id.switch_showHistory, "field 'switch_showHistory'", CustomSwitch.class);
        target.switch_enableComment = Utils.findRequiredViewAsType(source, R.id.switch_enableComment, "field 'switch_enableComment'", CustomSwitch.class);
        target.rl_myDevice = Utils.findRequiredViewAsType(source, R.id.rl_myDevice, "field 'rl_myDevice'", RelativeLayout.class);
        target.iv_arrow_tail = Utils.findRequiredViewAsType(source, R.id.iv_arrow_tail, "field 'iv_arrow_tail'", ImageView.class);
        target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
        target.tv_mobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tv_mobile'", TextView.class);
        target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", TextView.class);
        target.tv_block_user = Utils.findRequiredViewAsType(source, R.id.tv_block_user, "field 'tv_block_user'", TextView.class);
        target.pb_sms_send = Utils.findRequiredViewAsType(source, R.id.pb_sms_send, "field 'pb_sms_send'", ProgressViewMe.class);
        target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
        // btn_getCode is cast only to TextView, so the layout may use any TextView subclass for
        // it, and its click calls sendSmsCode.
        view = Utils.findRequiredView(source, R.id.btn_getCode, "field 'btn_getCode' and method 'sendSmsCode'");
        target.btn_getCode = Utils.castView(view, R.id.btn_getCode, "field 'btn_getCode'", TextView.class);
        viewBtnGetCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendSmsCode();
            }
        });
        target.tv_login_type = Utils.findRequiredViewAsType(source, R.id.tv_login_type, "field 'tv_login_type'", TextView.class);
        // The three divider fields are plain Views, so they accept any view class in the layout.
        target.divider_phone_code = Utils.findRequiredView(source, R.id.divider_phone_code, "field 'divider_phone_code'");
        target.divider_password = Utils.findRequiredView(source, R.id.divider_password, "field 'divider_password'");
        target.divider_user_name = Utils.findRequiredView(source, R.id.divider_user_name, "field 'divider_user_name'");
        view = Utils.findRequiredView(source, R.id.tv_user_forgetPassword, "field 'tv_user_forgetPassword' and method 'forgetPassword'");
        target.tv_user_forgetPassword = Utils.castView(view, R.id.tv_user_forgetPassword, "field 'tv_user_forgetPassword'", TextView.class);
        viewTvUserForgetPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgetPassword();
            }
        });
        // The login-type switch is both an activity field and a click target. Its listener view is
        // kept in viewBtnSwitchLoginType for unbind.
        view = Utils.findRequiredView(source, R.id.btn_switch_login_type, "field 'btn_switch_login_type' and method 'switchLoginType'");
        target.btn_switch_login_type = Utils.castView(view, R.id.btn_switch_login_type, "field 'btn_switch_login_type'", TextView.class);
        viewBtnSwitchLoginType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchLoginType();
            }
        });
        target.tv_auto_create_account_tips = Utils.findRequiredViewAsType(source, R.id.tv_auto_create_account_tips, "field 'tv_auto_create_account_tips'", TextView.class);
        target.iv_last_login_weixin = Utils.findRequiredViewAsType(source, R.id.iv_last_login_weixin, "field 'iv_last_login_weixin'", ImageView.class);
        target.iv_last_login_weibo = Utils.findRequiredViewAsType(source, R.id.iv_last_login_weibo, "field 'iv_last_login_weibo'", ImageView.class);
        target.iv_last_login_qq = Utils.findRequiredViewAsType(source, R.id.iv_last_login_qq, "field 'iv_last_login_qq'", ImageView.class);
        target.rl_password_input = Utils.findRequiredViewAsType(source, R.id.rl_password_input, "field 'rl_password_input'", RelativeLayout.class);
        target.view_user_statusBar_placeholder = Utils.findRequiredView(source, R.id.view_user_statusBar_placeholder, "field 'view_user_statusBar_placeholder'");
        target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
        target.tv_user_thirdParty = Utils.findRequiredViewAsType(source, R.id.tv_user_thirdParty, "field 'tv_user_thirdParty'", TextView.class);
        target.rl_backup_account = Utils.findRequiredViewAsType(source, R.id.rl_backup_account, "field 'rl_backup_account'", RelativeLayout.class);
        target.tv_policy = Utils.findRequiredViewAsType(source, R.id.tv_policy, "field 'tv_policy'", TextView.class);
        target.tv_showTail = Utils.findRequiredViewAsType(source, R.id.tv_showTail, "field 'tv_showTail'", TextView.class);
        target.tv_enableComment = Utils.findRequiredViewAsType(source, R.id.tv_enableComment, "field 'tv_enableComment'", TextView.class);
        target.tv_showCity = Utils.findRequiredViewAsType(source, R.id.tv_showCity, "field 'tv_showCity'", TextView.class);
        target.tv_showHistory = Utils.findRequiredViewAsType(source, R.id.tv_showHistory, "field 'tv_showHistory'", TextView.class);
        // From here on, views are bound only for their click handler. The activity gets no field
        // for them, so they are reachable only through this binding's view-prefixed fields.
        view = Utils.findRequiredView(source, R.id.btn_copy_id, "method 'copyId'");
        viewBtnCopyId = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.copyId();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_modify_avatar, "method 'modifyAvatar'");
        viewBtnModifyAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.modifyAvatar();
            }
        });
        // Whole rows such as rl_nickname are the click targets, so a tap anywhere in the row calls
        // the handler.
        view = Utils.findRequiredView(source, R.id.rl_nickname, "method 'modifyNickname'");
        viewRlNickname = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.modifyNickname();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_password, "method 'modifyPassword'");
        viewRlPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.modifyPassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_mobile, "method 'modifyMobile'");
        viewRlMobile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.modifyMobile();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_email, "method 'modifyEmail'");
        viewRlEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.modifyEmail();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_modify_device_name, "method 'modifyDeviceName'");
        viewBtnModifyDeviceName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.modifyDeviceName();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_more, "method 'more'");
        viewRlMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.more();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_auth_manage, "method 'authManage'");
        viewRlAuthManage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.authManage();
            }
        });
        // rl_cancel calls cancelUser. It goes through the same debounced listener as every other
        // handler here, so a double tap triggers it once.
        view = Utils.findRequiredView(source, R.id.rl_cancel, "method 'cancelUser'");
        viewRlCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelUser();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_back, "method 'back'");
        viewIbBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_logout, "method 'logout'");
        viewBtnLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.logout();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_switch_account, "method 'switchAccount'");
        viewRlSwitchAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchAccount();
            }
        });
        // Each of the three third-party login icons calls its own handler. The iv_last_login_
        // images bound earlier have no listeners.
        view = Utils.findRequiredView(source, R.id.iv_user_weixin, "method 'thirdLoginWeixin'");
        viewIvUserWeixin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.thirdLoginWeixin();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_user_weibo, "method 'thirdLoginWeibo'");
        viewIvUserWeibo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.thirdLoginWeibo();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_user_qq, "method 'thirdLoginQQ'");
        viewIvUserQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.thirdLoginQQ();
            }
        });
        // The row with id rl_showTail calls tail, not a method named after the id. The handler
        // name does not have to match the id.
        view = Utils.findRequiredView(source, R.id.rl_showTail, "method 'tail'");
        viewRlShowTail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tail();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_showCity, "method 'showCity'");
        viewRlShowCity = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showCity();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_showHistory, "method 'showHistory'");
        viewRlShowHistory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showHistory();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_enableComment, "method 'enableComment'");
        viewRlEnableComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enableComment();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_open_reject_user_page, "method 'openRejectUserPage'");
        viewBtnOpenRejectUserPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openRejectUserPage();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_open_filter_kwd, "method 'openFilterKwd'");
        viewBtnOpenFilterKwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openFilterKwd();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is cleared, so the rest of the method can still reach
        // the activity.
        UserCenterActivity target = this.target;
        // A second call finds target null and throws, so each binding may be unbound only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the field nulling below, so the binding already counts as unbound even if
        // a later step throws.
        this.target = null;

        // Once the activity's view fields are nulled, it no longer references the view tree. Any
        // activity code that reads these fields after unbind sees null.
        target.mToolbar = null;
        target.mAppBar = null;
        target.iv_bg = null;
        target.view_user_mask = null;
        target.tv_country_code = null;
        target.iv_avatar = null;
        target.rl_user_login = null;
        target.rl_user_info = null;
        target.tv_nickname = null;
        target.tv_userId = null;
        target.tv_registerDate = null;
        target.tv_password = null;
        target.rl_smscode_input = null;
        target.tv_account_backup = null;
        target.tv_deviceName = null;
        target.et_user_password = null;
        target.ib_clear_username = null;
        target.et_user_username = null;
        target.et_phone_code = null;
        target.ib_clear_smscode = null;
        target.ib_eye = null;
        target.ib_clear_password = null;
        target.btn_user_login = null;
        target.rl_reject = null;
        target.switch_showTail = null;
        target.switch_showCity = null;
        target.switch_showHistory = null;
        target.switch_enableComment = null;
        target.rl_myDevice = null;
        target.iv_arrow_tail = null;
        target.sv = null;
        target.tv_mobile = null;
        target.tv_email = null;
        target.tv_block_user = null;
        target.pb_sms_send = null;
        target.rl_content = null;
        target.btn_getCode = null;
        target.tv_login_type = null;
        target.divider_phone_code = null;
        target.divider_password = null;
        target.divider_user_name = null;
        target.tv_user_forgetPassword = null;
        target.btn_switch_login_type = null;
        target.tv_auto_create_account_tips = null;
        target.iv_last_login_weixin = null;
        target.iv_last_login_weibo = null;
        target.iv_last_login_qq = null;
        target.rl_password_input = null;
        target.view_user_statusBar_placeholder = null;
        target.rl_title = null;
        target.tv_user_thirdParty = null;
        target.rl_backup_account = null;
        target.tv_policy = null;
        target.tv_showTail = null;
        target.tv_enableComment = null;
        target.tv_showCity = null;
        target.tv_showHistory = null;

        // Listener removal uses this binding's own references, because the activity fields were
        // just nulled and the click-only views never had one.
        viewBtnSwitchLoginType.setOnClickListener(null);
        viewBtnSwitchLoginType = null;
        viewTvCountryCode.setOnClickListener(null);
        viewTvCountryCode = null;
        viewBtnGetCode.setOnClickListener(null);
        viewBtnGetCode = null;
        viewBtnCopyId.setOnClickListener(null);
        viewBtnCopyId = null;
        viewBtnModifyAvatar.setOnClickListener(null);
        viewBtnModifyAvatar = null;
        viewRlNickname.setOnClickListener(null);
        viewRlNickname = null;
        viewRlPassword.setOnClickListener(null);
        viewRlPassword = null;
        viewRlMobile.setOnClickListener(null);
        viewRlMobile = null;
        viewRlEmail.setOnClickListener(null);
        viewRlEmail = null;
        viewBtnModifyDeviceName.setOnClickListener(null);
        viewBtnModifyDeviceName = null;
        viewRlMore.setOnClickListener(null);
        viewRlMore = null;
        viewRlAuthManage.setOnClickListener(null);
        viewRlAuthManage = null;
        viewRlCancel.setOnClickListener(null);
        viewRlCancel = null;
        viewIbBack.setOnClickListener(null);
        viewIbBack = null;
        viewBtnUserLogin.setOnClickListener(null);
        viewBtnUserLogin = null;
        viewBtnLogout.setOnClickListener(null);
        viewBtnLogout = null;
        viewRlSwitchAccount.setOnClickListener(null);
        viewRlSwitchAccount = null;
        viewTvUserForgetPassword.setOnClickListener(null);
        viewTvUserForgetPassword = null;
        viewIvUserWeixin.setOnClickListener(null);
        viewIvUserWeixin = null;
        viewIvUserWeibo.setOnClickListener(null);
        viewIvUserWeibo = null;
        viewIvUserQq.setOnClickListener(null);
        viewIvUserQq = null;
        // Each pair first removes the listener, which releases that listener's captured reference
        // to the activity, and then drops the view.
        viewIbClearUsername.setOnClickListener(null);
        viewIbClearUsername = null;
        viewIbClearPassword.setOnClickListener(null);
        viewIbClearPassword = null;
        viewIbClearSmscode.setOnClickListener(null);
        viewIbClearSmscode = null;
        viewIbEye.setOnClickListener(null);
        viewIbEye = null;
        viewRlShowTail.setOnClickListener(null);
        viewRlShowTail = null;
        viewRlShowCity.setOnClickListener(null);
        viewRlShowCity = null;
        viewRlShowHistory.setOnClickListener(null);
        viewRlShowHistory = null;
        viewRlEnableComment.setOnClickListener(null);
        viewRlEnableComment = null;
        viewBtnOpenRejectUserPage.setOnClickListener(null);
        viewBtnOpenRejectUserPage = null;
        // Last listener view. After this the binding holds no views and no activity.
        viewBtnOpenFilterKwd.setOnClickListener(null);
        viewBtnOpenFilterKwd = null;
    }
}

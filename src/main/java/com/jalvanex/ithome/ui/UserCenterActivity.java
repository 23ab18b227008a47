package com.jalvanex.ithome.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.Utils;
import com.example.ruanmeiauthshare.SmsAuthManager;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.CustomSwitchCheckedListener;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.events.CodeWrapper;
import com.jalvanex.ithome.events.NicknameEvent;
import com.jalvanex.ithome.events.TitledImage;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.AccountSwitchHelper;
import com.jalvanex.ithome.helpers.BlackListUserHelper;
import com.jalvanex.ithome.helpers.PermissionHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ThirdAccountBindHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.UmengHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.LogUtils;
import com.jalvanex.ithome.utils.Md5Utils;
import com.jalvanex.ithome.utils.NetworkStateUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.ButtonHandler;
import com.jalvanex.ithome.views.CustomSwitch;
import com.jalvanex.ithome.views.material.ColorUtil;
import com.jalvanex.ithome.views.material.ProgressViewMe;
import com.sahooz.library.Country;
import com.sahooz.library.CountryCodePicker;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yalantis.ucrop.UCrop;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UserCenterActivity extends BaseActivity {

    private static final int AVATAR_SIZE = 150;

    public static final String TAG = "UserCenter";
    public final static int REQUEST_THIRD_LOGIN = 65;

    public static final String EXTRA_OPEN_FOR_REQUEST_LOGIN = "openForRequestLogin";
    public static final String EXTRA_BUNDLE_FOR_REQUEST_LOGIN = "bundleForRequestLogin";
    public static final String EXTRA_OPEN_SCHEME = "openScheme";
    public static final String EXTRA_OPEN_INTENT_URI = "openIntentUri";
    public static final String EXTRA_REF_NAME = "refName";
    public static final String EXTRA_REF_VALUE = "refValue";

    /* ---------- View binding ---------- */
    @BindView(R.id.toolbar_user)           Toolbar mToolbar;
    @BindView(R.id.appBar_user)            AppBarLayout mAppBar;
    @BindView(R.id.iv_bg)                  ImageView iv_bg;
    @BindView(R.id.view_user_mask)         View view_user_mask;
    @BindView(R.id.tv_country_code)        TextView tv_country_code;
    @BindView(R.id.iv_avatar)              ImageView iv_avatar;
    @BindView(R.id.rl_user_login)          RelativeLayout rl_user_login;
    @BindView(R.id.rl_user_info)           RelativeLayout rl_user_info;
    @BindView(R.id.tv_nickname)            TextView tv_nickname;
    @BindView(R.id.tv_userId)              TextView tv_userId;
    @BindView(R.id.tv_registerDate)        TextView tv_registerDate;
    @BindView(R.id.tv_password)            TextView tv_password;
    @BindView(R.id.rl_smscode_input)       RelativeLayout rl_smscode_input;

    private int smsCodeLength;
    private boolean smsCodeFocused;
    @BindView(R.id.tv_account_backup)      TextView tv_account_backup;
    @BindView(R.id.tv_deviceName)          TextView tv_deviceName;
    @BindView(R.id.et_user_password)       EditText et_user_password;
    @BindView(R.id.ib_clear_username)      ImageButton ib_clear_username;
    @BindView(R.id.et_user_username)       EditText et_user_username;
    @BindView(R.id.et_phone_code)          EditText et_phone_code;
    @BindView(R.id.ib_clear_smscode)       ImageButton ib_clear_smscode;
    @BindView(R.id.ib_eye)                 ImageButton ib_eye;
    @BindView(R.id.ib_clear_password)      ImageButton ib_clear_password;
    private int usernameLength;
    private boolean usernameFocused;
    private int passwordLength;
    private boolean passwordFocused;

    @BindView(R.id.btn_user_login)         Button btn_user_login;
    @BindView(R.id.rl_reject)              RelativeLayout rl_reject;
    @BindView(R.id.switch_showTail)        CustomSwitch switch_showTail;
    @BindView(R.id.switch_showCity)        CustomSwitch switch_showCity;
    @BindView(R.id.switch_showHistory)     CustomSwitch switch_showHistory;
    @BindView(R.id.switch_enableComment)   CustomSwitch switch_enableComment;

    @BindView(R.id.rl_myDevice)            RelativeLayout rl_myDevice;
    @BindView(R.id.iv_arrow_tail)          ImageView iv_arrow_tail;
    @BindView(R.id.sv)                     ScrollView sv;

    @BindView(R.id.tv_mobile)              TextView tv_mobile;
    @BindView(R.id.tv_email)               TextView tv_email;
    @BindView(R.id.tv_block_user)          TextView tv_block_user;
    @BindView(R.id.pb_sms_send)            ProgressViewMe pb_sms_send;
    @BindView(R.id.rl_content)             RelativeLayout rl_content;
    @BindView(R.id.btn_getCode)            TextView btn_getCode;
    @BindView(R.id.tv_login_type)          TextView tv_login_type;
    @BindView(R.id.divider_phone_code)     View divider_phone_code;
    @BindView(R.id.divider_password)       View divider_password;
    @BindView(R.id.divider_user_name)      View divider_user_name;
    @BindView(R.id.tv_user_forgetPassword) TextView tv_user_forgetPassword;
    @BindView(R.id.btn_switch_login_type)  TextView btn_switch_login_type;
    @BindView(R.id.tv_auto_create_account_tips) TextView tv_auto_create_account_tips;
    @BindView(R.id.iv_last_login_weixin)   ImageView iv_last_login_weixin;
    @BindView(R.id.iv_last_login_weibo)    ImageView iv_last_login_weibo;
    @BindView(R.id.iv_last_login_qq)       ImageView iv_last_login_qq;
    @BindView(R.id.rl_password_input)      RelativeLayout rl_password_input;
    @BindView(R.id.view_user_statusBar_placeholder) View view_user_statusBar_placeholder;

    @BindView(R.id.rl_title)               RelativeLayout rl_title;
    @BindView(R.id.tv_user_thirdParty)     TextView tv_user_thirdParty;
    @BindView(R.id.rl_backup_account)      RelativeLayout rl_backup_account;
    @BindView(R.id.tv_policy)              TextView tv_policy;
    @BindView(R.id.tv_showTail)            TextView tv_showTail;
    @BindView(R.id.tv_enableComment)       TextView tv_enableComment;
    @BindView(R.id.tv_showCity)            TextView tv_showCity;
    @BindView(R.id.tv_showHistory)         TextView tv_showHistory;

    private String groupId;

    private ProgressDialog progressDialog;
    private boolean registerSuccess;
    private boolean useNewCrop;
    private boolean isPhoneLogin = false;
    private boolean addAccount;
    private final String photoTempFileName = "photoSelectTemp.png";

    private String refName = "";
    private String refValue = "0";
    private SmsAuthManager.SmsListener authCallback;
    private String lastUsername = "";
    private long lastUsernameEditTime = 0;

    public static void startUserCenter(Context context) {
        context.startActivity(new Intent(context, UserCenterActivity.class).putExtra("register", false));
    }

    public static void startForLogin(BaseActivity activity, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra(EXTRA_OPEN_FOR_REQUEST_LOGIN, true);
        if (bundle != null) {
            intent.putExtra(EXTRA_BUNDLE_FOR_REQUEST_LOGIN, bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForLoginFromLauncher(Activity activity, BaseFragment baseFragment, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra(EXTRA_OPEN_FOR_REQUEST_LOGIN, true);
        if (bundle != null) {
            intent.putExtra(EXTRA_BUNDLE_FOR_REQUEST_LOGIN, bundle);
        }
        baseFragment.startActivityForResult(intent, requestCode);
    }

    public static void startAddAccount(Activity activity, String groupId, int requestCode) {
        Intent intent = new Intent(activity, UserCenterActivity.class).putExtra("addAccount", true).putExtra("groupId", groupId);
        intent.putExtra(EXTRA_OPEN_FOR_REQUEST_LOGIN, true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, UserCenterActivity.class);
    }
    
    public static Intent createLoginIntent(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra(EXTRA_OPEN_FOR_REQUEST_LOGIN, true);
        if (bundle != null) {
            intent.putExtra(EXTRA_BUNDLE_FOR_REQUEST_LOGIN, bundle);
        }
        return intent;
    }

    public static Intent createScrollDownIntent(Activity activity) {
        return new Intent(activity, UserCenterActivity.class).putExtra("scrollDown", true);
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentViewInternal(!ThemeHelper.getInstance().isColorReverse() ? R.layout.activity_user_center : R.layout.activity_user_center_night, false);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        addAccount = getIntent().getBooleanExtra("addAccount", false);
        groupId = getIntent().getStringExtra("groupId");

        refName = getIntent().getStringExtra(EXTRA_REF_NAME);
        refValue = getIntent().getStringExtra(EXTRA_REF_VALUE);

        initLoginServices(getApplication());

        authCallback = new SmsAuthManager.SmsListener() {
            @Override
            public void onCountdownTick(SmsAuthManager.SmsScene scene, long millisUntilFinished) {
                if(scene.equals(SmsAuthManager.SmsScene.LOGIN)){
                    updateCountdown(millisUntilFinished);
                }
            }

            private void updateCountdown(long millisUntilFinished) {
                if (millisUntilFinished > 0) {
                    int sec = (int) Math.ceil(millisUntilFinished * 1.0f / 1000);
                    btn_getCode.setText("重新发送" + "(" + sec + "s" + ")");
                } else {
                    btn_getCode.setText("获取验证码");
                }
            }

            @Override
            public void onSendStart(SmsAuthManager.SmsScene scene) {
                if(scene.equals(SmsAuthManager.SmsScene.LOGIN)){
                    pb_sms_send.start();
                    pb_sms_send.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
                    pb_sms_send.setVisibility(View.VISIBLE);
                    btn_getCode.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSendResult(SmsAuthManager.SmsScene scene, boolean success, String errorTip) {
                if(scene.equals(SmsAuthManager.SmsScene.LOGIN)){
                    pb_sms_send.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pb_sms_send.stop();
                            pb_sms_send.setVisibility(View.GONE);
                            btn_getCode.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                    if(success){
                        et_phone_code.requestFocus();
                    }
                    ToastHelper.showShort(errorTip);

                    EventTracker.sendSmsCodeEvent(UserCenterActivity.this, "login", errorTip);
                }
            }

            @Override
            public void onLoginStart() {
                if (progressDialog == null) {
                    progressDialog = CommonUtils.createProgressDialog(UserCenterActivity.this);
                }
                progressDialog.setMessage("登录中...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }

            @Override
            public void onLoginResult(boolean success, String errorTip, String userHash, String userCode) {
                if(success){
                    loginWithPassword(userHash, userCode);
                }else{
                    ToastHelper.showShort(errorTip);
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                }
            }
        };

        SmsAuthManager.getInstance().addListener(authCallback);

        initViews();

        CommonUtils.showPrivacyDialog(this, new ResultCallback() {
            @Override
            public void onError(Object errorMessage) {
                finish();//取消登录隐私协议，直接finish
            }

            @Override
            public void onSuccess(Object result) {

            }
        });

        if (!UserInfoController.getInstance().isLoggedIn()) {
            if (NetworkStateUtils.isNetworkAvailable(this)) {
                //自动登录
                String username = UserInfoController.getSavedUsername();
                String password = UserInfoController.getSavedPassword();
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    loginWithSavedAccount(username, password);
                }
            } else {
                Toast.makeText(this, "请连接网络后登录", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public static void initLoginServices(Application application) {
        JSONObject map = new JSONObject();
        try {
            map.putOpt("getTimeStamp", ServerInterfaceHelper.getInstance().get("getTimestampOfLoginServer"));
            map.putOpt("sendSmsCode", ServerInterfaceHelper.getInstance().get("getSmsCodeForLogin"));
            map.putOpt("getUserHashBySmsCode", ServerInterfaceHelper.getInstance().get("loginBySmsCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String uid = (String) SettingsStore.getValue("loginSmsCodeKey", "");
        SmsAuthManager.getInstance().init(application, map, uid, "ithome_android");

        CountryCodePicker.preCacheCountryList(application, ServerInterfaceHelper.getInstance().get("getCountryCodeList"));
    }

    private void initViews() {

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationContentDescription(R.string.backward);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            et_user_username.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            et_user_password.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        bindTextWatchers();

        if (UmengHelper.useTIM(this)) {
            ImageButton iv_user_qq = findViewById(R.id.iv_user_qq);
            iv_user_qq.setImageDrawable(getResources().getDrawable(R.drawable.me_login_tim));
        }

        //隐私政策文字显示
        final String policyUrl = "https://www.app-vendor.example/agreement/reg.htm";
        final String privacyUrl = "https://www.app-vendor.example/agreement/privacy.htm";
        String policy = "登录即代表您已阅读并同意 <a href='" + policyUrl + "'>用户协议</a> 和 <a href='" + privacyUrl + "'>隐私政策</a>";
        SpannableStringBuilder spannable = (SpannableStringBuilder) Html.fromHtml(policy);

        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (final URLSpan urlSpan : urlSpans) {
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            spannable.removeSpan(urlSpan);
            spannable.setSpan(new URLSpan(urlSpan.getURL()) {
                @Override
                public void onClick(View widget) {
                    UriJumpHelper.handleJump(UserCenterActivity.this, getURL());
                }
            }, start, end, 0);
        }
        tv_policy.setMovementMethod(new LinkMovementMethod());
        tv_policy.setText(spannable);
        tv_policy.setLinkTextColor(ThemeHelper.getInstance().getDescTextColor(this));
        tv_policy.setHighlightColor(Color.TRANSPARENT);

        updateUserState(addAccount ? null : UserInfoController.getInstance().getUserInfo());

        if (getIntent().getBooleanExtra("scrollDown", false)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        sv.fullScroll(ScrollView.FOCUS_DOWN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    @OnClick(R.id.btn_switch_login_type)
    public void switchLoginType() {
        isPhoneLogin = !isPhoneLogin;
        if(!TextUtils.isEmpty(et_user_username.getText())){
            lastUsername = et_user_username.getText().toString();
        }
        lastUsernameEditTime = System.currentTimeMillis(); //切换期间的文本变化不覆盖 lastUsername

        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_country_code.getLayoutParams();
        final int country_code_width = 0 - tv_country_code.getWidth();
        LogUtils.logError("login", "country_code_width:" + country_code_width);
        if (isPhoneLogin) {
            tv_login_type.setText("手机快捷登录");
            rl_password_input.setVisibility(View.GONE);
            tv_country_code.setVisibility(View.VISIBLE);
            if (passwordLoginAnimator != null) {
                passwordLoginAnimator.cancel();
            }
            phoneLoginAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
            phoneLoginAnimator.setInterpolator(new LinearInterpolator());
            phoneLoginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    fraction = 1f - fraction;
                    lp.leftMargin = (int) (country_code_width * fraction);
                    tv_country_code.setLayoutParams(lp);
                }
            });

            phoneLoginAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            phoneLoginAnimator.start();

            rl_smscode_input.setVisibility(View.VISIBLE);
            tv_auto_create_account_tips.setVisibility(View.VISIBLE);

            et_user_username.setHint("输入手机号");
            et_user_username.setInputType(InputType.TYPE_CLASS_NUMBER);
            btn_switch_login_type.setText("账号密码登录");
            if(!TextUtils.isEmpty(lastUsername) && (lastUsername.contains("@") || lastUsername.contains("userid:"))){
                et_user_username.setText("");
            }
            et_user_username.clearFocus();
            et_phone_code.clearFocus();
            et_user_password.clearFocus();
        } else {
            tv_login_type.setText("密码登录");
            rl_smscode_input.setVisibility(View.GONE);
            if (country_code_width == 0) {
                tv_country_code.setVisibility(View.GONE);
            } else {
                tv_country_code.setVisibility(View.VISIBLE);
            }
            if (phoneLoginAnimator != null) {
                phoneLoginAnimator.cancel();
            }
            passwordLoginAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
            passwordLoginAnimator.setInterpolator(new LinearInterpolator());
            passwordLoginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    lp.leftMargin = (int) (country_code_width * fraction);
                    tv_country_code.setLayoutParams(lp);
                }
            });
            passwordLoginAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            passwordLoginAnimator.start();

            rl_password_input.setVisibility(View.VISIBLE);
            tv_auto_create_account_tips.setVisibility(View.GONE);

            et_user_username.setHint("输入手机号或邮箱");
            et_user_username.setInputType(InputType.TYPE_CLASS_TEXT);
            btn_switch_login_type.setText("手机号快捷登录");
            if(!TextUtils.isEmpty(lastUsername)){
                et_user_username.setText(lastUsername);
            }
            et_user_username.clearFocus();
            et_phone_code.clearFocus();
            et_user_password.clearFocus();
        }
        updateLoginButton();
    }

    private ValueAnimator phoneLoginAnimator;
    private ValueAnimator passwordLoginAnimator;
    @OnClick(R.id.tv_country_code)
    public void chooseCountry(){
        KeyboardUtils.hideSoftInput(UserCenterActivity.this.activity);
        CountryCodePicker.pick(this, new CountryCodePicker.Listener() {
            @Override
            public void onGet(Country country) {
                String code = tv_country_code.getText().toString();
                String newCode = "+" + country.code;
                if (!newCode.equals(code)) {
                    tv_country_code.setText("+" + country.code);
                    ToastHelper.showShort("切换至" + country.name);
                }
            }

            @Override
            public boolean isDarkMode() {
                return ThemeHelper.getInstance().isColorReverse();
            }
        });
    }

    @OnClick(R.id.btn_getCode)
    public void sendSmsCode(){
        String phone = et_user_username.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showShort("请输入手机号码");
        } else {
            String countryCode = tv_country_code.getText().toString();
            SmsAuthManager.getInstance().sendSmsCode(this, SmsAuthManager.SmsScene.LOGIN, countryCode, phone, UserInfoController.getInstance().getUserHashOrCredentials());
        }
    }

    @OnClick(2131299173)
    public void copyId() {
        CommonUtils.copyToClipboard(getApplicationContext(), String.valueOf(UserInfoController.getInstance().getUserInfo().getUserID()));
        Toast.makeText(this, "数字ID已为您复制到剪切板", Toast.LENGTH_SHORT).show();
        EventTracker.onAccountBtnClick(getApplicationContext(), "复制用户ID");
    }

    @OnClick(2131297900)
    @SuppressLint("RestrictedApi")
    public void modifyAvatar() {
        useNewCrop = false;
        final Dialog dialog = new Dialog(this, R.style.bottom_dialog_common);
        dialog.setContentView(!ThemeHelper.getInstance().isColorReverse() ? R.layout.dialog_modify_avatar : R.layout.dialog_modify_avatar_night);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_in_out);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtils.getScreenWidth(getApplicationContext());
        window.setAttributes(lp);

        final AppCompatCheckBox box = (AppCompatCheckBox) dialog.findViewById(R.id.cb_useNewCrop);
        box.setSupportButtonTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.checked}}, new int[]{
                ThemeHelper.getInstance().getIthomeRedColor(),
                ContextCompat.getColor(getApplicationContext(), R.color.colorControlNormal)}));

        Button btnLogout = dialog.findViewById(R.id.btnLogout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnLogout.setBackgroundTintList(new ColorStateList(new int[][]{new int[0]}, new int[]{
                    ThemeHelper.getInstance().getThemeColor(getApplicationContext()),}));
        }
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        LinearLayout ll_capture = dialog.findViewById(R.id.ll_capture);
        ll_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(activity).runtime()
                        .permission("android.permission.CAMERA")
                        .onGranted(permissions -> openCamera(box, permissions))
                        .onDenied(permissions -> showDeniedDialog(permissions))
                        .rationale(new PermissionHelper.RuntimeRationale())
                        .start();

                dialog.dismiss();
            }

            private void openCamera(AppCompatCheckBox box, List permissions) {
                if (CommonUtils.isExternalStorageMounted()) {
                    useNewCrop = box.isChecked();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri = FileProvider.getUriForFile(UserCenterActivity.this.getApplication(), "com.jalvanex.ithome.fileprovider", new File(getCacheDir().getAbsolutePath(), photoTempFileName));
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo info : resInfoList) {
                        String packageName = info.activityInfo.packageName;
                        grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, 3);
                } else {
                    Toast.makeText(getApplicationContext(), "SD卡未正确设置！", Toast.LENGTH_LONG).show();
                }
            }

            private void showDeniedDialog(List permissions) {
                if (PermissionHelper.hasAlwaysDeniedPermission(UserCenterActivity.this, permissions)) {
                    CommonUtils
                            .createAlertDialogBuilder(UserCenterActivity.this)
                            .setTitle(R.string.tip)
                            .setMessage(R.string.userCenter_no_permission)
                            .setPositiveButton(R.string.goSetting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    com.blankj.utilcode.util.AppUtils.launchAppDetailsSettings();
                                }
                            }).setNegativeButton(R.string.cancel, null)
                            .create()
                            .show();
                }
            }
        });

        LinearLayout ll_content = dialog.findViewById(R.id.ll_content);
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isAndroid10OrLater()) {
                    useNewCrop = box.isChecked();
                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setType("image/*");
                    startActivityForResult(i, 4);
                } else {
                    AndPermission.with(activity).runtime()
                            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                            .onGranted(permissions -> openGallery(box, permissions))
                            .onDenied(permissions -> showDeniedDialog(permissions))
                            .rationale(new PermissionHelper.RuntimeRationale())
                            .start();
                }
                dialog.dismiss();
            }

            private void openGallery(AppCompatCheckBox box, List permissions) {
                useNewCrop = box.isChecked();
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                startActivityForResult(i, 4);
            }

            private void showDeniedDialog(List permissions) {
                if (PermissionHelper.hasAlwaysDeniedPermission(UserCenterActivity.this, permissions)) {
                    CommonUtils
                            .createAlertDialogBuilder(UserCenterActivity.this)
                            .setTitle(R.string.tip)
                            .setMessage(R.string.userCenter_no_permission)
                            .setPositiveButton(R.string.goSetting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    com.blankj.utilcode.util.AppUtils.launchAppDetailsSettings();
                                }
                            }).setNegativeButton(R.string.cancel, null)
                            .create()
                            .show();
                }
            }
        });

        dialog.show();
        EventTracker.onAccountBtnClick(getApplicationContext(), "头像");
    }

    @OnClick(R.id.rl_nickname)
    public void modifyNickname() {
        ModifyNicknameActivity.start(this);
        EventTracker.onAccountBtnClick(getApplicationContext(), "昵称");
    }

    @OnClick(R.id.rl_password)
    public void modifyPassword() {
        ModifyPasswordActivity.start(this);
        EventTracker.onAccountBtnClick(getApplicationContext(), "登录密码");
    }

    @OnClick(R.id.rl_mobile)
    public void modifyMobile() {
        BindInfoActivity.start(this, 0, tv_mobile.getText().toString());
        EventTracker.onAccountBtnClick(getApplicationContext(), "手机号");
    }

    @OnClick(R.id.rl_email)
    public void modifyEmail() {
        BindInfoActivity.start(this, 1, tv_email.getText().toString());
        EventTracker.onAccountBtnClick(getApplicationContext(), "邮箱");
    }

    @OnClick(2131298001)
    public void modifyDeviceName() {
        if (iv_arrow_tail.getVisibility() == View.VISIBLE) {
            showModifyDeviceDialog(tv_deviceName.getText().toString());
            EventTracker.onAccountBtnClick(getApplicationContext(), "设备小尾巴");
        }
    }

    @OnClick(R.id.rl_more)
    public void more() {
        startActivity(new Intent(this, UserSettingsMoreActivity.class));
        EventTracker.onAccountBtnClick(getApplicationContext(), "更多");
    }

    @OnClick(R.id.rl_auth_manage)
    public void authManage() {

        AuthSettingsActivity.start(this);

        EventTracker.onAccountBtnClick(getApplicationContext(), "第三方授权管理");
    }

    @OnClick(R.id.rl_cancel)
    public void cancelUser() {
        String email = UserInfoController.getInstance().getUserInfo().getEmail();
        if (TextUtils.isEmpty(UserInfoController.getInstance().getUserInfo().getMobileWithNationCode()) && TextUtils.isEmpty(email)) {
            CommonUtils.createAlertDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("注销账户需要通过手机或邮箱接收验证码，请先绑定手机或邮箱后再注销账户。")
                    .setPositiveButton("绑定手机", (di, which) -> bindMobileFromDialog(di, which))
                    .setNegativeButton("绑定邮箱", (di, which) -> bindEmailFromDialog(di, which))
                    .setNeutralButton("取消", (di, which) -> ignoreDialogClick(di, which))
                    .show();
        } else {
            startCancelUser();
            EventTracker.onAccountBtnClick(getApplicationContext(), "注销账户");
        }
    }

    private void bindMobileFromDialog(DialogInterface di, int which) {
        modifyMobile();
    }

    private void bindEmailFromDialog(DialogInterface di, int which) {
        modifyEmail();
    }

    public void startCancelUser() {
        startActivityForResultWithCallback(CancelUserActivity.createIntent(this), 500, new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_THIRD_LOGIN) {
            if (RESULT_OK == resultCode) {
                if (intent != null) {
                    String[] loginInfo = intent.getStringArrayExtra("reginfo");
                    loginWithSavedAccount(loginInfo[0], loginInfo[1]);
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(this, "登录失败，请重试。", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (intent != null) {
                    Serializable serializableExtra = intent.getSerializableExtra("platform");
                    if(serializableExtra instanceof SHARE_MEDIA){
                        UMShareAPI.get(this).deleteOauth(UserCenterActivity.this, (SHARE_MEDIA) serializableExtra, null);
                    }
                }
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (intent != null && intent.getBooleanExtra("regsuccess", false)) {
                registerSuccess = true;
                String[] loginInfos = intent.getStringArrayExtra("reginfo");
                String account = loginInfos[0];
                String password = loginInfos[1];
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    return;
                }
                final UserInfoController.LoginEvent event = new UserInfoController.LoginEvent(getApplicationContext(), account, password, false);
                event.setOldAccount(groupId);
                EventBus.getDefault().post(event);
                String loginFrom = intent.getStringExtra("loginFrom");
                boolean regFromMCN = "newReg".equals(loginFrom);
                if (progressDialog == null) {
                    progressDialog = CommonUtils.createProgressDialog(this);
                }
                progressDialog.setMessage("登录中...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        EventBus.getDefault().post(new CodeWrapper(event.hashCode()));
                    }
                });
            }
        } else if (requestCode == 3 && RESULT_OK == resultCode) {//相机拍摄
            File cameraResult = new File(getCacheDir().getAbsolutePath(), photoTempFileName);
            cropAvatar(cameraResult);
        } else if (requestCode == 4 && RESULT_OK == resultCode) {//相册选择
            if (intent != null) {
                boolean saved = false;
                Uri selectResult = null;
                File file = new File(getCacheDir().getAbsolutePath(), photoTempFileName);
                try {
                    selectResult = intent.getData();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectResult);
                    saved = ImageUtils.save(bitmap, file, Bitmap.CompressFormat.PNG);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (saved) {
                    cropAvatar(file);
                } else {
                    ToastHelper.showShort("图片获取失败");
                }
            }
        } else if (requestCode == 2 && RESULT_OK == resultCode) {//系统裁剪
            if (intent != null) {
                InputStream inputStream = null;
                Bitmap bitmap;
                try {
                    inputStream = new FileInputStream(new File(getCacheDir().getAbsolutePath(), photoTempFileName));
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } catch (Exception e) {
                    ToastUtils.showShort("裁剪图片无法保存");
                    return;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
                applyAvatar(bitmap);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {//UCrop裁剪
            try {
                Uri filePath = UCrop.getOutput(intent);
                Bitmap bitmap = BitmapFactory.decodeFile(filePath.getPath());
                applyAvatar(bitmap);

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort("更换头像失败");
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, "裁剪图片失败", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 136) {
            updateBlackListCount();
        }
    }

    private void applyAvatar(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap = CommonUtils.scaleBitmap(bitmap, AVATAR_SIZE, AVATAR_SIZE);
            File localPath = new File(getCacheDir().getAbsolutePath(), photoTempFileName);
            EventBus.getDefault().post(new UserInfoController.ModifyAvatarEvent(getApplicationContext(), bitmap, localPath.getAbsolutePath()));
            ImageLoader.clearImageCache(this);
            SharePrefUtils.putPreference(this, "lastTimeModifyAvatar", System.currentTimeMillis());
        } else {
            Toast.makeText(getApplicationContext(), "更换头像失败", Toast.LENGTH_LONG).show();
        }
    }

    private void cropAvatar(File avatar) {
        if (!useNewCrop) {
            Uri uri = null;
            uri = FileProvider.getUriForFile(getApplicationContext(), "com.jalvanex.ithome.fileprovider", avatar);
            grantUriPermission("com.android.camera", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent i = new Intent("com.android.camera.action.CROP");
            i.setDataAndType(uri, "image/*");
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            i.putExtra("crop", "true");
            i.putExtra("aspectX", 1);
            i.putExtra("aspectY", 1);
            i.putExtra("outputX", 300);
            i.putExtra("outputY", 300);
            i.putExtra("scale", true);
            i.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            i.putExtra("noFaceDetection", true);
            i.putExtra("return-data", true);
            i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(i, 2);
        } else {
            Uri uri = Uri.fromFile(avatar);
            UCrop.Options options = new UCrop.Options();
            options.setActiveWidgetColor(ThemeHelper.getInstance().getIthomeRedColor());
            options.setToolbarWidgetColor(Color.parseColor("#ffffff"));
            options.setToolbarColor(!ThemeHelper.getInstance().isColorReverse() ? ThemeHelper.getInstance().getIthomeRedColor() : ContextCompat.getColor(this, R.color.colorPrimaryNight));
            options.setStatusBarColor(!ThemeHelper.getInstance().isColorReverse() ? ThemeHelper.getInstance().getIthomeRedColor() : ContextCompat.getColor(this, R.color.colorPrimaryNight));
            UCrop.of(uri, uri).withAspectRatio(1, 1).withMaxResultSize(300, 300).withOptions(options).start(this);
        }
    }

    private String getPathFromUri(Uri uri) {
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
    }

    /**
     * 显示修改设备小尾巴名称的对话框
     */
    private void showModifyDeviceDialog(String oldDeviceName) {

        AlertDialog.Builder builder = CommonUtils.createAlertDialogBuilder(this);
        View inflate = View.inflate(this, ThemeHelper.getInstance().isColorReverse() ? R.layout.dialog_modify_device_night : R.layout.dialog_modify_device, null);
        String model = CommonUtils.getDeviceModelName(this);
        ((TextView) inflate.findViewById(R.id.tv_dialog_modifyDev_model)).setText(model);
        ((TextView) inflate.findViewById(R.id.tv_dialog_modifyDev_name)).setText(oldDeviceName);
        final EditText newNameInput = inflate.findViewById(R.id.et_dialog_modifyDev_newName);

        AlertDialog dialog = builder.setTitle((!TextUtils.equals("Android 客户端", tv_deviceName.getText().toString()) ? "设备小尾巴纠错" : "设备小尾巴提交"))
                .setView(inflate)
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = newNameInput.getText().toString();
                        if (TextUtils.isEmpty(newName)) {
                            Toast.makeText(getApplicationContext(), "请输入新的设备名称！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        EventBus.getDefault().post(new UserInfoController.ModifyDeviceNameEvent(getApplicationContext(), newName));
                        CommonUtils.hideSoftInputFromView(newNameInput, UserCenterActivity.this);
                        showSubmittedDialog();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtils.hideSoftInputFromView(newNameInput, UserCenterActivity.this);
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);

        try {
            Field field = dialog.getClass().getDeclaredField("mAlert");
            field.setAccessible(true);
            Object obj = field.get(dialog);
            field = obj.getClass().getDeclaredField("mHandler");
            field.setAccessible(true);
            field.set(obj, new ButtonHandler(dialog));
        } catch (Exception e) {
        }
        dialog.show();
        CommonUtils.showSoftInput(newNameInput, this);
    }

    private void showSubmittedDialog() {
        CommonUtils.createAlertDialogBuilder(this)
                .setTitle("提交成功")
                .setMessage("我们会在5个工作日之内处理你的问题，到时可在用户资料中查看你的设备名称是否显示正确。")
                .setPositiveButton("朕已阅", null)
                .show();
    }

    @OnClick(2131296990)
    public void back() {
        onBackPressedSupport();
    }

    @OnClick(R.id.btn_user_login)
    public void login() {
        if(isPhoneLogin){
            final String countryCode = tv_country_code.getText().toString();
            String phone = et_user_username.getText().toString();
            String code = et_phone_code.getText().toString();
            if(TextUtils.isEmpty(phone)){
                ToastHelper.showShort("请输入手机号码");
            }else if(TextUtils.isEmpty(code)){
                ToastHelper.showShort("请输入手机验证码");
            }else{
                KeyboardUtils.hideSoftInput(UserCenterActivity.this.activity);
                SmsAuthManager.getInstance().login(countryCode, phone, code);

                EventTracker.sendLoginEvent(this, "userCenter", "手机验证码");
            }
        }else{
            String email = et_user_username.getText().toString();
            String password = et_user_password.getText().toString();
            if(TextUtils.isEmpty(email)){
                ToastHelper.showShort("请输入手机号或邮箱");
            }else if(TextUtils.isEmpty(password)){
                ToastHelper.showShort("请输入账号密码");
            }else{
                KeyboardUtils.hideSoftInput(UserCenterActivity.this.activity);
                loginWithPassword(email, password);

                EventTracker.sendLoginEvent(this, "userCenter", "账号密码");
            }
        }
    }

    private void loginWithPassword(String username, String password) {
        if (addAccount) {//多账号
            if (TextUtils.equals(username, UserInfoController.getInstance().getUserInfo().getUserEmailOrMobile())
                    || TextUtils.equals(username, UserInfoController.getInstance().getUserInfo().getMobile())) {
                ToastHelper.show(this, "请不要重复登录", Toast.LENGTH_SHORT);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }
        }

        final UserInfoController.LoginEvent event = new UserInfoController.LoginEvent(getApplicationContext(), username, password, false);
        event.setOldAccount(groupId);
        EventBus.getDefault().post(event);
        if (progressDialog == null) {
            progressDialog = CommonUtils.createProgressDialog(this);
        }
        progressDialog.setMessage("登录中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventBus.getDefault().post(new CodeWrapper(event.hashCode()));
            }
        });
        progressDialog.show();

        SettingsStore.putValue("lastLoginTypeClick", "password");
        EventTracker.onAccountBtnClick(getApplicationContext(), "登录");
    }

    @OnClick(2131298933)
    public void logout() {
        EventBus.getDefault().post(new UserInfoController.LogoutEvent(getApplicationContext()));
        updateUserState(null);
        sv.smoothScrollTo(0, 0);
        EventTracker.onAccountBtnClick(getApplicationContext(), "退出");
    }
    @OnClick(R.id.rl_switch_account)
    public void switchAccount() {
        SwitchAccountActivity.start(this);
        EventTracker.onAccountBtnClick(getApplicationContext(), "切换账户");
    }

    @OnClick(R.id.tv_user_forgetPassword)
    public void forgetPassword() {
        startActivityForResult(WebActivity.createIntent(this, "losspassword"), 1);
        EventTracker.onAccountBtnClick(getApplicationContext(), "忘记密码");
    }

    @OnClick(R.id.iv_user_weixin)
    public void thirdLoginWeixin() {
        startThirdPartyLogin(SHARE_MEDIA.WEIXIN);
        SettingsStore.putValue("lastLoginTypeClick", "weixin");

        EventTracker.sendLoginEvent(this, "userCenter", "微信");
    }

    @OnClick(R.id.iv_user_weibo)
    public void thirdLoginWeibo() {
        if (!CommonUtils.isAppInstalled(this, "com.sina.weibo") && !CommonUtils.isAppInstalled(this, "com.sina.weibolite")) {
            ToastHelper.showShort("未安装新浪微博应用");
            return;
        }
        startThirdPartyLogin(SHARE_MEDIA.SINA);
        SettingsStore.putValue("lastLoginTypeClick", "weibo");

        EventTracker.sendLoginEvent(this, "userCenter", "微博");
    }

    @OnClick(R.id.iv_user_qq)
    public void thirdLoginQQ() {
        startThirdPartyLogin(SHARE_MEDIA.QQ);
        SettingsStore.putValue("lastLoginTypeClick", "qq");

        EventTracker.sendLoginEvent(this, "userCenter", "QQ");
    }

    private void startThirdPartyLogin(final SHARE_MEDIA platform) {
        //调用U-Share的登录方法
        if (progressDialog == null) {
            progressDialog = CommonUtils.createProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("登录中…");
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.setCancelable(true);
            progressDialog.setMessage("登录中…");
            progressDialog.show();
        }

        final UMShareAPI umShareAPI = UMShareAPI.get(UserCenterActivity.this);
        umShareAPI.getPlatformInfo(UserCenterActivity.this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                String[] params = parseThirdPartyInfo(map, platform);

                if (!TextUtils.isEmpty(params[1])) {
                    ThirdAccountBindHelper.AccountBindCheck.check(params, new ThirdAccountBindHelper.AccountBindCheck.BindCheckListener() {
                        @Override
                        public void noBind(String[] params) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            bindThirdPartyAccount(UserCenterActivity.this, params, platform);
                        }

                        @Override
                        public void hasBind(String userHash, String userCode, String[] params) {
                            loginWithSavedAccount(userHash, userCode);
                        }
                    });

                } else {
                    Toast.makeText(UserCenterActivity.this, "登录失败，请重试!", Toast.LENGTH_SHORT).show();
                }

                umShareAPI.deleteOauth(UserCenterActivity.this, share_media, null);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                String message = throwable != null ? throwable.toString() : "";
                if (!TextUtils.isEmpty(message) && message.contains("没有安装应用")) {
                    Toast.makeText(UserCenterActivity.this, "没有安装应用~", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }
        });
    }

    @NonNull
    public static String[] parseThirdPartyInfo(Map<String, String> map, SHARE_MEDIA mPlatform) {

        String uid = "", unionid = "", accessToken = "", platform = "", avatar = "", nick = "", gender = "";
        if (SHARE_MEDIA.SINA.equals(mPlatform)) {
            platform = "sina";
            uid = map.get("uid");
            unionid = "";
            accessToken = map.get("accessToken");
            nick = !TextUtils.isEmpty(map.get("name")) ? map.get("name") : map.get("screen_name");
            String avatarKey = TextUtils.isEmpty(map.get("avatar_hd")) ? "avatar_large" : "avatar_hd";
            avatar = map.get(avatarKey);
            avatar = TextUtils.isEmpty(avatar) ? (!TextUtils.isEmpty(map.get("profile_image_url")) ? map.get("profile_image_url") : map.get("iconurl")) : avatar;
            gender = map.get("gender");
        } else if (SHARE_MEDIA.QQ.equals(mPlatform)) {
            platform = "qq";
            uid = map.get("uid");
            unionid = map.get("unionid");
            accessToken = map.get("accessToken");
            nick = !TextUtils.isEmpty(map.get("name")) ? map.get("name") : map.get("screen_name");
            avatar = !TextUtils.isEmpty(map.get("profile_image_url")) ? map.get("profile_image_url") : map.get("iconurl");
            gender = map.get("gender");
        } else if (SHARE_MEDIA.WEIXIN.equals(mPlatform)) {
            platform = "wx";
            uid = map.get("unionid");
            unionid = "";
            accessToken = map.get("accessToken");
            nick = !TextUtils.isEmpty(map.get("name")) ? map.get("name") : map.get("screen_name");
            avatar = !TextUtils.isEmpty(map.get("profile_image_url")) ? map.get("profile_image_url") : map.get("iconurl");
            gender = map.get("gender");
        }

        String enc_uid = "", enc_unionid = "", enc_id = "", enc_accessToken = "";
        if (!TextUtils.isEmpty(uid)) {
            try {
                enc_uid = CryptoUtil.encryptDes(uid, "<DESKEY>");
            } catch (Exception e) {
                enc_uid = "";
            }
        }
        if (!TextUtils.isEmpty(unionid)) {
            try {
                enc_unionid = CryptoUtil.encryptDes(unionid, "<DESKEY>");
            } catch (Exception e) {
                enc_unionid = "";
            }
        }
        if (!TextUtils.isEmpty(unionid)) {
            try {
                enc_id = CryptoUtil.encryptDes(uid + "|" + unionid, "<DESKEY>");
            } catch (Exception e) {
                enc_id = "";
            }
        }
        if (!TextUtils.isEmpty(accessToken)) {
            try {
                enc_accessToken = CryptoUtil.encryptDes(accessToken, "<DESKEY>");
            } catch (Exception e) {
                enc_accessToken = "";
            }
        }
        return new String[]{platform, enc_uid, enc_unionid, enc_id, enc_accessToken, nick, avatar, gender};
    }

    public static void bindThirdPartyAccount(final Activity activity, final String[] param, @Nullable SHARE_MEDIA platform) {
        openAccountBindPage(activity, param, platform, null);
    }

    public static void openAccountBindPage(final Activity activity, final String[] param, @Nullable SHARE_MEDIA platform, @Nullable final ResultCallback<String[], String> callback) {
        String bindUrl = ServerInterfaceHelper.getInstance().get("accountBindWeb") + "?type=" + param[0];
        try {
            if ("taobao".equals(param[0])) {
                bindUrl += "&code=" + param[2] + "&tbuserid=" + param[1] + "&tbopenid=" + param[3] + "&from=ithome_android";
            } else if ("qq".equals(param[0]) && !TextUtils.isEmpty(param[2])) {
                bindUrl += "&code=" + param[1] + "&unionid=" + param[2] + "&from=ithome_android";
            } else {
                bindUrl += "&code=" + param[1] + "&from=ithome_android";
            }
            if (param.length > 5 && !TextUtils.isEmpty(param[5])) {
                bindUrl += "&nick=" + Uri.encode(param[5]);
            }
            if (param.length > 6 && !TextUtils.isEmpty(param[6])) {
                bindUrl += "&avatar=" + Uri.encode(param[6]);
            }
            if (param.length > 7 && !TextUtils.isEmpty(param[7])) {
                bindUrl += "&gender=" + Uri.encode(param[7]);
            }
        } catch (Exception e) {

        }
        LogUtils.logError("TAG", "param: " + param[0]);
        LogUtils.logError("TAG", "Url: " + bindUrl);

        bindUrl = bindUrl + "&hidemenu=1";//第三方登录跳转网页隐藏菜单

        JSONObject jsonObject = new JSONObject();//页面来源
        try {
            String refName = "第三方绑定";
            if ("taobao".equals(param[0])) {
                refName = "淘宝绑定";
            } else {
                switch (platform) {
                    case WEIXIN:
                        refName = "微信绑定";
                        break;
                    case QQ:
                        refName = "QQ绑定";
                        break;
                    case SINA:
                        refName = "新浪微博绑定";
                        break;
                    default:
                        break;
                }
            }
            jsonObject.putOpt(EXTRA_REF_NAME, refName);
            jsonObject.putOpt(EXTRA_REF_VALUE, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = WebActivity.createIntent(activity, bindUrl, jsonObject).putExtra("url", bindUrl).putExtra("type", "tdlogin").putExtra("platform", platform);
        if (callback != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).startActivityForResultWithCallback(intent, REQUEST_THIRD_LOGIN, new BaseActivity.ActivityResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            String[] loginInfo = data.getStringArrayExtra("reginfo");
                            String userHash = loginInfo[0];
                            String userCode = loginInfo[1];
                            if (!TextUtils.isEmpty(userHash) && !TextUtils.isEmpty(userCode)) {
                                callback.onSuccess(new String[]{userHash, userCode});
                            } else {
                                callback.onError("账户绑定失败，请重试");
                            }
                        }
                    } else {
                        if(data != null){
                            Serializable serializableExtra = data.getSerializableExtra("platform");
                            if(serializableExtra instanceof SHARE_MEDIA){
                                UMShareAPI.get(activity).deleteOauth(activity, (SHARE_MEDIA) serializableExtra, null);
                            }
                        }
                    }
                }
            });
        } else {
            activity.startActivityForResult(intent, REQUEST_THIRD_LOGIN);
        }
    }

    /**
     * Bind text watchers for several EditText
     */
    private void bindTextWatchers() {
        et_user_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                usernameLength = s.length();
                updateLoginButton();

                long now = System.currentTimeMillis();
                if (Math.abs(now - lastUsernameEditTime) > 150) {
                    lastUsername = s.toString();
                }

                ib_clear_username.setVisibility(usernameFocused && s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_phone_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                smsCodeLength = s.length();
                updateLoginButton();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                smsCodeLength = s.length();
                updateLoginButton();
                ib_clear_smscode.setVisibility(smsCodeFocused && s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_user_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordLength = s.length();
                updateLoginButton();
                ib_clear_password.setVisibility(passwordFocused && s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_user_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                }
                return false;
            }
        });
        et_user_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                }
                return false;
            }
        });

        et_user_username.setOnFocusChangeListener((v, hasFocus) -> onUsernameFocusChanged(v, hasFocus));
        et_user_password.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChanged(v, hasFocus));
        et_phone_code.setOnFocusChangeListener((v, hasFocus) -> onSmsCodeFocusChanged(v, hasFocus));
    }

    private void onUsernameFocusChanged(View v, boolean hasFocus) {
        usernameFocused = hasFocus;
        ib_clear_username.setVisibility(hasFocus && et_user_username.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        passwordFocused = hasFocus;
        ib_clear_password.setVisibility(hasFocus && et_user_password.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void onSmsCodeFocusChanged(View v, boolean hasFocus) {
        smsCodeFocused = hasFocus;
        ib_clear_smscode.setVisibility(hasFocus && et_phone_code.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * According to the EditText's length, update the login button
     */
    private void updateLoginButton() {
        if(isPhoneLogin){
            if (usernameLength == 0 || smsCodeLength == 0) {
                btn_user_login.setEnabled(false);
            } else if (!btn_user_login.isEnabled()) {
                btn_user_login.setEnabled(true);
            }
        }else{
            if (usernameLength == 0 || passwordLength == 0) {
                btn_user_login.setEnabled(false);
            } else if (!btn_user_login.isEnabled()) {
                btn_user_login.setEnabled(true);
            }
        }
    }

    @OnClick(R.id.ib_clear_username)
    public void clearUsername() {
        et_user_username.setText("");
        et_user_username.requestFocus();
        CommonUtils.showSoftInput(et_user_username, getApplicationContext());
    }

    @OnClick(R.id.ib_clear_password)
    public void clearPassword() {
        et_user_password.setText("");
        et_user_password.requestFocus();
        CommonUtils.showSoftInput(et_user_password, getApplicationContext());
    }

    @OnClick(R.id.ib_clear_smscode)
    public void clearSmsCode(){
        et_phone_code.setText("");
        et_phone_code.requestFocus();
        CommonUtils.showSoftInput(et_phone_code, getApplicationContext());
    }

    @OnClick(R.id.ib_eye)
    public void passwordEye() {
        ib_eye.setSelected(!ib_eye.isSelected());
        if (ib_eye.isSelected()) {
            et_user_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ib_eye.setContentDescription("隐藏密码明文");
        } else {
            et_user_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ib_eye.setContentDescription("显示密码明文");
        }
        et_user_password.setSelection(et_user_password.length());
    }

    @OnClick(R.id.rl_showTail)
    public void tail() {
        switch_showTail.toggle();
    }

    @OnClick(R.id.rl_showCity)
    public void showCity() {
        switch_showCity.toggle();
    }

    @OnClick(R.id.rl_showHistory)
    public void showHistory() {
        switch_showHistory.toggle();
    }

    @OnClick(R.id.rl_enableComment)
    public void enableComment() {
        switch_enableComment.toggle();
    }

    @OnClick(2131298033)
    public void openRejectUserPage() {
        startActivityForResult(new Intent(this, RejectedUsersActivity.class), 136);
    }

    @OnClick(2131297943)
    public void openFilterKwd() {
        SettingsBlackKeywordsActivity.start(context);
        EventTracker.sendEventWithValue(Utils.getApp(), "UserCenter", "kwdFilter");
    }

    /**
     * 更新用户的状态
     *
     * @param userInfo 用户信息 如果为空则更新用户登录状态
     */
    private void updateUserState(UserInfo userInfo) {
        if (userInfo != null) {
            bindUserInfo(userInfo);
            rl_user_login.setVisibility(View.GONE);
            rl_user_info.setVisibility(View.VISIBLE);
            CommonUtils.setStatusBarStyle(this, 2);
        } else {
            rl_user_login.setVisibility(View.VISIBLE);
            rl_user_info.setVisibility(View.GONE);
            mAppBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
            setToolbarTitle(getString(R.string.userCenter_login_title));
            if (CommonUtils.isLollipopOrLater()) {
                view_user_statusBar_placeholder.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
            } else {
                view_user_statusBar_placeholder.setVisibility(View.GONE);
            }

            String oldUsername = UserInfoController.getSavedUsername();

            boolean usePhoneLogin = true;
            if (!TextUtils.isEmpty(oldUsername) && !addAccount) {
                if (oldUsername.contains("@") || oldUsername.contains("userid:")) {//邮箱
                    et_user_username.setText(oldUsername);

                    usePhoneLogin = false;
                } else {//手机号
                    String countryCode = "+86";
                    if (oldUsername.startsWith("+") && oldUsername.contains("-")) {
                        countryCode = oldUsername.substring(0, oldUsername.indexOf("-"));
                        oldUsername = oldUsername.substring(oldUsername.indexOf("-") + 1);
                    }
                    tv_country_code.setText(countryCode);
                    et_user_username.setText(oldUsername);
                }

                String oldPassword = UserInfoController.getSavedPasswordHash();//自动填充密码
                et_user_password.setText(oldPassword);
            }
            et_user_username.requestFocus();

            //switchLoginType() 会再取反一次
            isPhoneLogin = !usePhoneLogin;
            switchLoginType();

            String lastLoginTypeClick = (String) SettingsStore.getValue("lastLoginTypeSuccess", ""); //最近一次的登录方式
            iv_last_login_weixin.setVisibility(TextUtils.equals(lastLoginTypeClick, "weixin") ? View.VISIBLE : View.INVISIBLE);
            iv_last_login_qq.setVisibility(TextUtils.equals(lastLoginTypeClick, "qq") ? View.VISIBLE : View.INVISIBLE);
            iv_last_login_weibo.setVisibility(TextUtils.equals(lastLoginTypeClick, "weibo") ? View.VISIBLE : View.INVISIBLE);

            CommonUtils.setStatusBarTransparent(this);
        }
    }

    private void setToolbarTitle(String title) {
        mToolbar.setTitle(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

    }

    private void bindUserInfo(final UserInfo userInfo) {
        Bitmap bitmap = UserInfoController.getInstance().loadAvatarInto(iv_avatar);
        if (bitmap != null) {
            setBlurredBackground(bitmap);
        }
        tv_nickname.setText(userInfo.getNickName());

        String userId = getString(R.string.userCenter_id_prefix) + userInfo.getUserID();
        tv_userId.setText(userId);

        String registerDate = getString(R.string.userCenter_registerDate_prefix) + userInfo.getUserReg();
        tv_registerDate.setText(registerDate);

        tv_password.setText(UserInfoController.getInstance().hasRealPassword() ? "修改" : "设置");

        String mobile_nationCode = userInfo.getMobileWithNationCode();
        mobile_nationCode = TextUtils.isEmpty(mobile_nationCode) ? getString(R.string.editProfile_unbound) : CommonUtils.maskPhoneNumber(mobile_nationCode);
        tv_mobile.setText(mobile_nationCode);

        String email = userInfo.getEmail();
        String targetEmail = "\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}";
        Pattern p = Pattern.compile(targetEmail);
        Matcher m = p.matcher(email);
        email = (TextUtils.isEmpty(email) || !(m.find())) ? getString(R.string.editProfile_unbound) : email;
        tv_email.setText(CommonUtils.maskEmail(email));

        EventBus.getDefault().post(new UserInfoController.GetDeviceNameEvent(getApplicationContext()));

        boolean isTailOpen = userInfo.getTail() != 1;
        switch_showTail.setChecked(isTailOpen);
        tv_showTail.setContentDescription("显示小尾巴，" + (isTailOpen ? "已开启" : "未开启"));
        switch_showTail.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch cs, final boolean checked) {
                userInfo.setTail(checked ? 0 : 1);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String URL = ServerInterfaceHelper.getInstance().get("user");
                        final String NAMESPACE = "http://tempuri.org/";

                        String METHOD_NAME = "Tail";

                        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                        try {
                            String userHash = UserInfoController.getInstance().getUserHashOrCredentials();
                            request.addProperty("userHash", userHash);
                            request.addProperty("bClose", checked ? 0 : 1);

                            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                            envelope.bodyOut = request;
                            envelope.dotNet = true;
                            envelope.setOutputSoapObject(request);
                            HttpTransportSE ht = new HttpTransportSE(URL, 10 * 1000);
                            ht.debug = false;
                            ht.call(NAMESPACE + METHOD_NAME, envelope);
                            boolean isSoapObject = envelope.bodyIn instanceof SoapObject;
                        } catch (Exception e) {
                        }
                    }
                }).start();
                tv_showTail.setContentDescription("显示小尾巴，" + (checked ? "已开启" : "未开启"));
                EventTracker.sendEventWithValue(getApplicationContext(), "ShowDevice", "");
            }
        });

        boolean noCity = UserInfoController.getInstance().getUserInfo().isNocity();
        switch_showCity.setChecked(!noCity);
        tv_showCity.setContentDescription("展示地理信息，" + (!noCity ? "已开启" : "未开启"));
        switch_showCity.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            protected void onChecked(CustomSwitch cs, final boolean checked) {
                UserInfoController.setNoCity(getApplicationContext(), !checked);
                tv_showCity.setContentDescription("展示地理信息，" + (checked ? "已开启" : "未开启"));
                EventTracker.sendEventWithValue(getApplicationContext(), "UserCenter", checked ? "showCity" : "hideCity");
            }
        });
        boolean noUserinfo = UserInfoController.getInstance().getUserInfo().isNoUserinfo();
        switch_showHistory.setChecked(!noUserinfo);
        tv_showHistory.setContentDescription("展示历史评论和帖子，" + (!noUserinfo ? "已开启" : "未开启"));
        switch_showHistory.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            protected void onChecked(CustomSwitch cs, final boolean checked) {
                UserInfoController.setNoUserInfo(!checked);
                tv_showHistory.setContentDescription("展示历史评论和帖子，" + (checked ? "已开启" : "未开启"));
                EventTracker.sendEventWithValue(getApplicationContext(), "UserCenter", checked ? "showHistory" : "hideHistory");
            }
        });
        boolean enableComment = !UserInfoController.getInstance().isNoComment();
        switch_enableComment.setChecked(enableComment);
        tv_enableComment.setContentDescription("启用新闻评论系统，" + (!enableComment ? "未开启" : "已开启"));
        switch_enableComment.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            protected void onChecked(CustomSwitch cs, final boolean checked) {
                if (!checked) {
                    CommonUtils.createAlertDialogBuilder(UserCenterActivity.this)
                            .setTitle("重要提醒")
                            .setMessage("关闭后将隐藏网站、App中所有的新闻评论查看、发表入口，您将失去与小伙伴们愉快交流的乐趣。是否仍要关闭？")
                            .setPositiveButton("狠心关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UserInfoController.setNoComment(getApplicationContext(), true);
                                    tv_enableComment.setContentDescription("启用新闻评论系统，未开启");
                                    ToastHelper.show(getApplicationContext(), "部分设置需重启APP后生效", Toast.LENGTH_SHORT);
                                    EventTracker.sendEventWithValue(getApplicationContext(), "UserCenter", "disableComment");
                                }
                            })
                            .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch_enableComment.setChecked(true, false);
                                }
                            })
                            .show();
                } else {
                    UserInfoController.setNoComment(getApplicationContext(), false);
                    tv_enableComment.setContentDescription("启用新闻评论系统，已开启");
                    ToastHelper.show(getApplicationContext(), "部分设置需重启APP后生效", Toast.LENGTH_SHORT);
                    EventTracker.sendEventWithValue(getApplicationContext(), "UserCenter", "enableComment");
                }
            }
        });

        updateBlackListCount();
    }

    private void setBlurredBackground(Bitmap bitmap) {
        Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        iv_bg.setImageBitmap(UserPageActivity.blurBitmap(newBitmap, this));
        view_user_mask.setVisibility(View.VISIBLE);
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) {
        //do nothing
    }

    public static class DeviceNameEvent {

        public String deviceName;

        public DeviceNameEvent(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    public static class NicknameUpdateEvent {
        public int status;
        public String message;
        public String nickname;

        public NicknameUpdateEvent(int status, String message, String nickname) {
            this.status = status;
            this.message = message;
            this.nickname = nickname;
        }
    }

    public static class PasswordUpdateEvent {
        public int status;
        public String message;
        public String password;

        public PasswordUpdateEvent(int status, String message, String password) {
            this.status = status;
            this.message = message;
            this.password = password;
        }
    }

    public static class AvatarUpdateEvent {
        public boolean success;
        public String message;
        public Bitmap avatar;

        public AvatarUpdateEvent(boolean success, String message, Bitmap avatar) {
            this.success = success;
            this.message = message;
            this.avatar = avatar;
        }
    }

    public static class UserListsEvent {
        public ArrayList<Map<String, String>> users;
        public ArrayList<Map<String, String>> blockedUsers;
        public String label;

        public UserListsEvent(ArrayList<Map<String, String>> users, ArrayList<Map<String, String>> blockedUsers, String label) {
            this.users = users;
            this.blockedUsers = blockedUsers;
            this.label = label;
        }
    }

    public static class LoginResultEvent {
        public boolean success;
        public String errorMessage;

        public LoginResultEvent(boolean success, String errorMessage) {
            this.success = success;
            this.errorMessage = errorMessage;
        }
    }

    private static void decodeInto(String enc, StringBuilder account, StringBuilder password) {
        try {
            String values = new String(CryptoUtil.decryptDes(CryptoUtil.hexToBytes(enc), "<DESKEY>"), "utf-8");
            int t = 0;
            while (values.lastIndexOf("\u0000", values.length()) != -1 && t < 80) {
                values = values.substring(0, values.length() - 1);
                t++;
            }
            String[] up = values.split("\\f");
            String userReg = new String(CryptoUtil.decryptDes(CryptoUtil.hexToBytes(up[0]), "<DESKEY>"), "utf-8");
            t = 0;
            while (userReg.lastIndexOf("\u0000", userReg.length()) != -1 && t < 80) {
                userReg = userReg.substring(0, userReg.length() - 1);
                t++;
            }
            String userPass = new String(CryptoUtil.decryptDes(CryptoUtil.hexToBytes(up[1]), "<DESKEY>"), "utf-8");
            t = 0;
            while (userPass.lastIndexOf("\u0000", userPass.length()) != -1 && t < 80) {
                userPass = userPass.substring(0, userPass.length() - 1);
                t++;
            }
            account.append(userReg);
            password.append(userPass);
        } catch (Exception ignored) {
        }
    }

    private void loginWithSavedAccount(String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }
        final boolean activityAlive = com.blankj.utilcode.util.ActivityUtils.isActivityAlive(this);
        if (!activityAlive) {
            return;
        }
        final UserInfoController.LoginEvent event = new UserInfoController.LoginEvent(getApplicationContext(), username, password, false);
        event.setOldAccount(groupId);
        EventBus.getDefault().post(event);
        if (progressDialog == null) {
            progressDialog = CommonUtils.createProgressDialog(this);
        }
        progressDialog.setMessage("登录中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventBus.getDefault().post(new CodeWrapper(event.hashCode()));
            }
        });
        progressDialog.show();
    }

    private void updateBlackListCount() {
        int count = BlackListUserHelper.getBlackUserList() == null ? 0 : BlackListUserHelper.getBlackUserList().size();
        int maxCount = BlackListUserHelper.getMaxCount();
        String value;
        if (maxCount >= 99999) {
            value = count + "人";
        } else {
            value = count + "/" + maxCount;
        }
        tv_block_user.setText("黑名单（" + value + "）");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFinished(LoginResultEvent event) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (event.success) {
            UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
            if (userInfo == null) return;
            CommonUtils.hideSoftInputFromView(et_user_password, getApplicationContext());

            boolean toFinish = false;
            Intent intent = getIntent();
            Intent data = new Intent();
            if (intent.getBooleanExtra(EXTRA_OPEN_FOR_REQUEST_LOGIN, false)) {//回传登录结果
                Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE_FOR_REQUEST_LOGIN);//获取原始Bundle
                if (bundle != null) {
                    String openScheme = bundle.getString(EXTRA_OPEN_SCHEME);
                    String openIntentUri = bundle.getString(EXTRA_OPEN_INTENT_URI);

                    LogUtils.logError("TAG", "intentUri: " + openIntentUri);

                    if (!TextUtils.isEmpty(openScheme)) {
                        UriJumpHelper.handleJump(this, openScheme);
                        finish();
                    } else if (!TextUtils.isEmpty(openIntentUri)) {
                        try {
                            Intent i = Intent.parseUri(openIntentUri, 0);
                            i.addCategory(Intent.CATEGORY_BROWSABLE);
                            i.setComponent(null);
                            i.setSelector(null);
                            startActivity(i);
                            finish();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    } else {
                        data.putExtra(EXTRA_BUNDLE_FOR_REQUEST_LOGIN, intent.getBundleExtra(EXTRA_BUNDLE_FOR_REQUEST_LOGIN));
                    }
                }
                toFinish = true;
            }
            if (toFinish) {
                setResult(RESULT_OK, data);
                finish();
                return;
            } else {
                updateUserState(userInfo);
            }

        } else {
            String errorMessage = "登录失败，请重试！";
            if (TextUtils.isEmpty(event.errorMessage)) {
                if (!NetworkStateUtils.isNetworkAvailable(getApplicationContext())) {
                    errorMessage = "网络不给力！";
                }
            } else {
                errorMessage = event.errorMessage;
                if (errorMessage.contains("密码错误")) {
                    EventTracker.sendEventWithValue(getApplicationContext(), "UserLogOut1", "");
                }
            }
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        SmsAuthManager.getInstance().removeListener(authCallback);
        super.onDestroy();
    }

    @Override
    public void onBackPressedSupport() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("contribute", false)) {
            UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
            if (userInfo == null) {
                setResult(RESULT_CANCELED);
            }
        }
        SmsAuthManager.getInstance().removeListener(authCallback);
        super.onBackPressedSupport();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDeviceName(DeviceNameEvent event) {
        if (!TextUtils.isEmpty(event.deviceName)) {
            tv_deviceName.setText(event.deviceName);
            boolean enableTailPickError = (Boolean) SettingsStore.getValue("enableTailPickError", true);
            if (!TextUtils.equals(event.deviceName, "Android 客户端") && !enableTailPickError) {
                iv_arrow_tail.setVisibility(View.GONE);
                rl_myDevice.setBackground(null);
            }
        } else {
            tv_deviceName.setText("未能识别您的设备");
        }
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onModifyNicknameFinished(UserCenterActivity.NicknameUpdateEvent event) {
        if (event.status == 1) {
            tv_nickname.setText(event.nickname);
            UserInfoController.getInstance().getUserInfo().setNickName(event.nickname);
            UserInfoController.getInstance().getUserInfo().setModifyCountRemain(UserInfoController.getInstance().getUserInfo().getModifyCountRemain() - 1);
            EventBus.getDefault().postSticky(new NicknameEvent(event.nickname, UserInfoController.getInstance().getUserInfo().getRandDays(), UserInfoController.getInstance().getUserInfo().getRank()));
        }
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onModifyPwdFinished(UserCenterActivity.PasswordUpdateEvent event) {
        if (event.status == 1) {
            tv_password.setText("修改");
            String passwordMd5 = Md5Utils.md5(event.password);
            UserInfoController.savePasswordHash(event.password);
            UserInfoController.savePassword(passwordMd5);
            AccountSwitchHelper.getInstance().refreshPassword(passwordMd5, UserInfoController.getInstance().getUserInfo().getUserID());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyAvatarFinished(UserCenterActivity.AvatarUpdateEvent event) {
        if (event.success) {
            if (event.avatar != null) {
                iv_avatar.setImageBitmap(event.avatar);
                setBlurredBackground(event.avatar);
                EventBus.getDefault().postSticky(new TitledImage(null, event.avatar));
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
                com.bumptech.glide.Glide.get(getApplicationContext()).clearMemory();
            }
        }
        ToastUtils.showShort(event.message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMobileEmailFinished(BindInfoActivity.MobileBindResult result) {
        if (result.code == 1) {
            if (result.type == 0) {
                tv_mobile.setText(CommonUtils.maskPhoneNumber(result.account));
                UserInfoController.getInstance().getUserInfo().setMobile(result.account);
            } else {
                tv_email.setText(CommonUtils.maskEmail(result.account));
            }

            //刷新本地存储用户名信息，供切换账户使用
            UserInfoController.getInstance().getUserInfo().setUsername(result.account);
            UserInfoController.saveUsername(result.account);
            AccountSwitchHelper.getInstance().refreshUsername(result.account, UserInfoController.getInstance().getUserInfo().getUserID());
        }
    }

    public static String resolveNickname(int userId, String oldNickname) {
        String nickname = oldNickname;
        if (UserInfoController.getInstance().isCurrentUser(userId)) {
            nickname = UserInfoController.getInstance().getUserInfo().getNickName();
        }
        return nickname;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags flags) {
        rl_user_login.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        rl_user_info.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        tv_user_thirdParty.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        ((ImageButton) findViewById(R.id.iv_user_weixin)).setBackground(getDrawable(!ThemeHelper.getInstance().isColorReverse() ? R.drawable.shape_bg_me_third_login : R.drawable.shape_bg_me_third_login_night));
        ((ImageButton) findViewById(R.id.iv_user_weibo)).setBackground(getDrawable(!ThemeHelper.getInstance().isColorReverse() ? R.drawable.shape_bg_me_third_login : R.drawable.shape_bg_me_third_login_night));
        ((ImageButton) findViewById(R.id.iv_user_qq)).setBackground(getDrawable(!ThemeHelper.getInstance().isColorReverse() ? R.drawable.shape_bg_me_third_login : R.drawable.shape_bg_me_third_login_night));
        rl_title.setBackgroundColor(!flags.enabled ? ThemeHelper.getInstance().getColorAccent() : ThemeHelper.getInstance().getColorPrimary());
        mToolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        mToolbar.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());

        ThemeHelper.setBtnStateColor(btn_user_login);

        int colorTextSecondary = Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#999999" : "#aaaaaa");
        et_user_username.setTextColor(Color.parseColor("#666666"));
        et_user_password.setTextColor(Color.parseColor("#666666"));
        ThemeHelper.setCursorColor(et_user_username, Color.parseColor("#666666"));
        ThemeHelper.setCursorColor(et_user_password, Color.parseColor("#666666"));
        SettingsActivity.applyThemeToViews(Utils.getApp(), flags.enabled, rl_content);

        rl_user_login.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        tv_login_type.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        tv_country_code.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        et_user_username.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        et_user_password.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        et_phone_code.setTextColor(ThemeHelper.getInstance().getCoreTextColor());

        et_user_username.setHintTextColor(ThemeHelper.getInstance().getAdditionalTextColor());
        et_user_password.setHintTextColor(ThemeHelper.getInstance().getAdditionalTextColor());
        et_phone_code.setHintTextColor(ThemeHelper.getInstance().getAdditionalTextColor());
        divider_user_name.setBackgroundColor(ThemeHelper.getInstance().getAdditionalTextColor());
        divider_password.setBackgroundColor(ThemeHelper.getInstance().getAdditionalTextColor());
        divider_phone_code.setBackgroundColor(ThemeHelper.getInstance().getAdditionalTextColor());
        tv_user_forgetPassword.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        tv_auto_create_account_tips.setTextColor(ThemeHelper.getInstance().getDescTextColor());
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
    }

    private void applyThemeToGroup(boolean isColorNormal, ViewGroup parent) {
        int textColor = ThemeHelper.getInstance().getColorAccent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view instanceof ViewGroup) {
                if (view instanceof CardView) {
                    ((CardView)view).setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
                }
                applyThemeToGroup(isColorNormal, (ViewGroup) view);
            } else if (view.getTag() != null) {
                String tag = (String) view.getTag();
                switch (tag) {
                    case "switch":
                        CustomSwitch switchToContribute = (CustomSwitch) view;
                        switchToContribute.setThumbColors(ThemeHelper.getInstance().getIthomeRedColor(), ThemeHelper.getInstance().getSwitchThumbColor());
                        switchToContribute.setTrackColors(ColorUtil.getColor(ThemeHelper.getInstance().getIthomeRedColor(), 0.5f), ThemeHelper.getInstance().getSwitchTrackColor());
                        break;
                }
            }
        }
    }

}

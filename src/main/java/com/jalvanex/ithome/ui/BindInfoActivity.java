/*
 * Lets a signed-in user bind or change one account detail (a mobile number, an email address, a QQ
 * number or an Alipay account), choosing a form layout from the type passed in the launch Intent.
 * Initialization inflates the layout for that type, finds its views, then wires text watchers that
 * enable the save button only when the required fields are non-empty. Submitting posts a request
 * event on the default EventBus and shows a progress dialog; the matching result object later
 * arrives in a main-thread subscriber that shows a message and either finishes the screen or
 * dismisses the dialog for a retry. Verification-code sending uses SmsAuthManager callbacks for
 * mobile numbers, and a local one-second Timer relayed through a main-looper Handler for email.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.KeyboardUtils;
import com.example.ruanmeiauthshare.SmsAuthManager;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.events.CodeWrapper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.Md5Utils;
import com.sahooz.library.Country;
import com.sahooz.library.CountryCodePicker;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The whole screen serves one bind type for its lifetime: bindType is read once in initialize and
 * decides which views exist, so view fields for the other types stay null.
 */
public class BindInfoActivity extends BaseToolBarActivity {
    private static final int TYPE_QQ_LAYOUT = 2;
    private static final int TYPE_ALIPAY_LAYOUT = 3;
    /**
     * Intent extra key for the bind type; its value should be one of the TYPE_ constants below.
     */
    public static final String EXTRA_TYPE = "type";
    /**
     * Intent extra key for the currently bound value; the mobile/email form compares it with the
     * unbound placeholder string to choose between bind mode and update mode.
     */
    public static final String EXTRA_CURRENT = "current";
    /**
     * TYPE_MOBILE and TYPE_EMAIL share one layout and one init path; TYPE_MOBILE is also the
     * fallback when the extra is absent.
     */
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_QQ = 2;
    public static final int TYPE_ALIPAY = 3;

    // Mobile/Email layout views
    TextView mobileEmailNoteView;
    TextView mobileEmailCurrentView;
    TextView mobileEmailTipView;
    EditText mobileEmailInput;
    EditText verificationCodeInput;
    Button getCodeButton;
    Button mobileEmailSaveButton;

    TextView qqCurrentView;
    EditText qqInput;
    Button qqSaveButton;
    FrameLayout qqClearContainer;

    TextView alipayNoteView;
    TextView alipayCurrentView;
    TextView alipayTipView;
    EditText alipayNewInput;
    EditText alipayNewAgainInput;
    EditText alipayPasswordInput;
    Button alipaySaveButton;
    EditText alipayNameInput;
    TextView alipayNameView;

    TextView countryCodeView;

    /**
     * Selected form type, fixed in initialize and checked again in callbacks so they only act for
     * the type this screen shows.
     */
    private int bindType;
    /**
     * Created in initBindViews on the main looper; what 2 disables the get-code button and shows
     * msg.obj as its label, what 3 re-enables it with the default text.
     */
    private Handler uiHandler;
    /**
     * Only set for email codes, where a local 60-second countdown runs; mobile countdowns are
     * driven by SmsAuthManager instead.
     */
    private Timer countdownTimer;
    /**
     * Holds the dialog from the most recent submit; result handlers dismiss it on failure so the
     * form can be used again, and on success the activity simply finishes.
     */
    ProgressDialog progressDialog;
    /**
     * The four length fields cache each alipay field's current length so every watcher can
     * recompute the save button's enabled state without reading the other inputs.
     */
    private int newAlipayLength;
    private int newAlipayAgainLength;
    private int alipayNameLength;
    private int alipayPasswordLength;

    /**
     * Registered with the SmsAuthManager singleton only for TYPE_MOBILE; it must be removed again
     * (onDestroy, back press) because the singleton keeps a reference to it.
     */
    private SmsAuthManager.SmsListener authCallback;

    /**
     * Plain launch: passes -1 as the request code, which startWithResult treats as no result
     * wanted, and fromWallet false.
     */
    public static void start(Activity activity, int type, String current) {
        startWithResult(activity, type, current, false, -1);
    }

    /**
     * A requestCode of -1 means startActivity; any other value uses startActivityForResult so the
     * caller can receive the result set in onBindAlipayFinished.
     */
    public static void startWithResult(Activity activity, int type, String current, boolean fromWallet, int requestCode) {
        Intent intent = createIntent(activity, type, current, fromWallet);
        if (requestCode != -1) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * The fromWallet flag is read back only in onBindAlipayFinished, where it decides whether the
     * new account is returned as a result.
     */
    public static Intent createIntent(Activity activity, int type, String current, boolean fromWallet) {
        Intent intent = new Intent(activity, BindInfoActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_CURRENT, current);
        intent.putExtra("fromWallet", fromWallet);
        return intent;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // A missing type extra falls back to TYPE_MOBILE.
        bindType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_MOBILE);
        // The layout must be inflated before initBindViews, because every init method looks its
        // views up through rootLayout.
        inflateContentLayout(getLayoutForType(bindType));
        adjustResizeForGesture();
        initBindViews();
    }

    @Override
    protected void onDestroy() {
        // Clearing pending messages stops queued countdown updates from reaching views after the
        // screen is gone.
        if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
        // Cancelling the email countdown Timer stops its background thread from posting further
        // messages.
        if (countdownTimer != null) countdownTimer.cancel();
        if (authCallback != null) SmsAuthManager.getInstance().removeListener(authCallback);
        super.onDestroy();
    }

    private int getLayoutForType(int type) {
        // isColorReverse selects the night variant of each layout, so each bind type has two
        // layouts.
        boolean night = ThemeHelper.getInstance().isColorReverse();
        switch (type) {
            case TYPE_MOBILE:
            case TYPE_EMAIL:
                return night ? R.layout.activity_bind_info_mobile_email_night : R.layout.activity_bind_info_mobile_email;
            case TYPE_QQ:
                return night ? R.layout.acitivity_bind_info_qq_night : R.layout.acitivity_bind_info_qq;
            case TYPE_ALIPAY:
                return night ? R.layout.activity_bind_info_alipay_night : R.layout.activity_bind_info_alipay;
        }
        // Any type outside the four constants falls back to the mobile/email layout, matching the
        // default branch in initTypeView.
        return night ? R.layout.activity_bind_info_mobile_email_night : R.layout.activity_bind_info_mobile_email;
    }

    private void initBindViews() {
        // Views are bound before the listener and Handler are created, so their callbacks can
        // reach the fields.
        initTypeView();
        if (bindType == TYPE_MOBILE) {
            // Login services are initialized before a listener is added to the SmsAuthManager
            // singleton.
            UserCenterActivity.initLoginServices(getApplication());
            authCallback = new SmsAuthManager.SmsListener() {
                @Override
                public void onSendStart(SmsAuthManager.SmsScene scene) {
                }

                @Override
                public void onSendResult(SmsAuthManager.SmsScene scene, boolean success, String message) {
                    // The singleton may report sends for other scenes; only CHANGE_MOBILE results
                    // for this mobile form are handled. On success focus moves to the code field,
                    // and every result shows the message and is tracked.
                    if (scene.equals(SmsAuthManager.SmsScene.CHANGE_MOBILE) && bindType == TYPE_MOBILE) {
                        if (success) verificationCodeInput.requestFocus();
                        ToastHelper.showShort(message);
                        EventTracker.sendSmsCodeEvent(BindInfoActivity.this, "changMobile", message);
                    }
                }

                @Override
                public void onCountdownTick(SmsAuthManager.SmsScene scene, long millisLeft) {
                    // Countdown ticks for this scene are mirrored onto the get-code button through
                    // updateCountdown.
                    if (scene.equals(SmsAuthManager.SmsScene.CHANGE_MOBILE) && bindType == TYPE_MOBILE) {
                        updateCountdown(millisLeft);
                    }
                }
            };
            SmsAuthManager.getInstance().addListener(authCallback);
        }
        // Bound to the main looper so the email Timer, which runs on its own thread, can update
        // the button through messages.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2:
                        // The null checks keep these messages harmless for types whose layout has
                        // no get-code button.
                        if (getCodeButton != null) {
                            getCodeButton.setEnabled(false);
                            getCodeButton.setText(msg.obj.toString());
                        }
                        break;
                    case 3:
                        // Reset the get code button state
                        if (getCodeButton != null) {
                            getCodeButton.setEnabled(true);
                            getCodeButton.setText(getString(R.string.get_verification_code));
                        }
                        break;
                }
            }
        };
    }

    private void initTypeView() {
        switch (bindType) {
            case TYPE_ALIPAY:
                initAlipayView();
                break;
            case TYPE_QQ:
                initQqView();
                break;
            default:
                initMobileEmailView();
                break;
        }
    }

    // -------------------------------------------------------------------------
    // Alipay
    // -------------------------------------------------------------------------

    private void initAlipayView() {
        alipayNoteView = (TextView) rootLayout.findViewById(R.id.tv_bindAlipay_note);
        alipayCurrentView = (TextView) rootLayout.findViewById(R.id.tv_bindAlipay_current);
        alipayTipView = (TextView) rootLayout.findViewById(R.id.tv_bindAlipay_tip);
        alipayNewInput = (EditText) rootLayout.findViewById(R.id.et_bindAlipay_new);
        alipayNewAgainInput = (EditText) rootLayout.findViewById(R.id.et_bindAlipay_new_again);
        alipayPasswordInput = (EditText) rootLayout.findViewById(R.id.et_bindAlipay_password);
        alipaySaveButton = (Button) rootLayout.findViewById(R.id.btn_bindAlipay_save);
        alipayNameView = (TextView) rootLayout.findViewById(R.id.tv_bindAlipay_currentName);
        alipayNameInput = (EditText) rootLayout.findViewById(R.id.et_bindAlipay_name);

        // Displayed value falls back in order: the stored user info, then the Intent extra, then
        // the placeholder string that means nothing is set.
        String alipay = getString(R.string.editProfile_un_write);
        if (!TextUtils.isEmpty(UserInfoController.getInstance().getUserInfo().getAlipay())) {
            alipay = UserInfoController.getInstance().getUserInfo().getAlipay();
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_CURRENT))) {
            alipay = getIntent().getStringExtra(EXTRA_CURRENT);
        }
        // A value still equal to the placeholder means no account is bound, so the bind title,
        // note and save label are shown; otherwise the update title with the current account and
        // name.
        if (alipay.equals(getString(R.string.editProfile_un_write))) {
            inflateContent(R.string.toolbar_title_bind_alipay);
            alipayNoteView.setVisibility(View.VISIBLE);
            alipayCurrentView.setVisibility(View.GONE);
            alipayNameView.setVisibility(View.GONE);
            alipayTipView.setVisibility(View.GONE);
            alipaySaveButton.setText(R.string.save);
        } else {
            inflateContent(R.string.toolbar_title_update_alipay);
            alipayCurrentView.setVisibility(View.VISIBLE);
            alipayNameView.setVisibility(View.VISIBLE);
            alipayTipView.setVisibility(View.VISIBLE);
            alipayNoteView.setVisibility(View.GONE);
            alipaySaveButton.setText(R.string.bindInfo_update);
            String current = getString(R.string.bindInfo_current_alipay_prefix) + alipay;
            alipayCurrentView.setText(current);
            String alipayName = UserInfoController.getInstance().getUserInfo().getAlipayName();
            // An empty stored name shows a prompt instead of the name.
            if (!TextUtils.isEmpty(alipayName)) {
                alipayNameView.setText("支付宝账号的认证姓名：" + alipayName);
            } else {
                alipayNameView.setText("尚未填写支付宝账号的认证姓名");
            }
        }

        // Each of the four watchers stores its own field's length and re-evaluates all four, so
        // the save button is enabled only when every field is non-empty; for example with the name
        // field still empty it stays disabled.
        alipayNewInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newAlipayLength = s.length();
                alipaySaveButton.setEnabled(newAlipayLength > 0 && newAlipayAgainLength > 0
                        && alipayPasswordLength > 0 && alipayNameLength > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        alipayNewAgainInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newAlipayAgainLength = s.length();
                alipaySaveButton.setEnabled(newAlipayLength > 0 && newAlipayAgainLength > 0
                        && alipayPasswordLength > 0 && alipayNameLength > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        alipayPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                alipayPasswordLength = s.length();
                alipaySaveButton.setEnabled(newAlipayLength > 0 && newAlipayAgainLength > 0
                        && alipayPasswordLength > 0 && alipayNameLength > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        alipayNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                alipayNameLength = s.length();
                alipaySaveButton.setEnabled(newAlipayLength > 0 && newAlipayAgainLength > 0
                        && alipayPasswordLength > 0 && alipayNameLength > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Opens the keyboard on the first input and applies theme colors to the button and
        // cursors.
        KeyboardUtils.showSoftInput(alipayNewInput);
        ThemeHelper.setBtnStateColor(alipaySaveButton);
        ThemeHelper.setCursorColor(alipayNewInput, ThemeHelper.getInstance().getColorAccent());
        ThemeHelper.setCursorColor(alipayNewAgainInput, ThemeHelper.getInstance().getColorAccent());
        ThemeHelper.setCursorColor(alipayPasswordInput, ThemeHelper.getInstance().getColorAccent());
        alipaySaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAlipay();
            }
        });
    }

    private void submitAlipay() {
        String newAlipay = alipayNewInput.getText().toString();
        String newAlipayAgain = alipayNewAgainInput.getText().toString();
        String password = alipayPasswordInput.getText().toString();
        String name = alipayNameInput.getText().toString();
        // Both account entries must match exactly before anything else is checked; a mismatch only
        // shows a toast.
        if (!newAlipay.equals(newAlipayAgain)) {
            Toast.makeText(BindInfoActivity.this, R.string.bindInfo_alipay_not_equal, Toast.LENGTH_SHORT).show();
            return;
        }
        // The typed password is MD5-hashed and compared case-insensitively with the saved password
        // hash; only a match lets the request be posted.
        String md5Password = Md5Utils.md5(password);
        if (!md5Password.equalsIgnoreCase(UserInfoController.getSavedPassword())) {
            Toast.makeText(BindInfoActivity.this, R.string.bindInfo_password_not_correct, Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = CommonUtils.createProgressDialog(this);
            progressDialog.setMessage(getString(R.string.contribute_saving));
            progressDialog.setCanceledOnTouchOutside(false);
            // The cancel listener posts a CodeWrapper holding this event's hash code, which
            // identifies the request being cancelled when the dialog is dismissed by back press.
            final UserInfoController.BindAlipayEvent event = new UserInfoController.BindAlipayEvent(getApplicationContext(), newAlipay, name);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    EventBus.getDefault().post(new CodeWrapper(event.hashCode()));
                }
            });
            // The request is posted before the dialog is shown; the dialog stays up until
            // onBindAlipayFinished dismisses it or finishes the screen.
            EventBus.getDefault().post(event);
            progressDialog.show();
        }
    }

    // -------------------------------------------------------------------------
    // QQ
    // -------------------------------------------------------------------------

    private void initQqView() {
        inflateContent(R.string.toolbar_title_bind_qq);
        qqCurrentView = (TextView) rootLayout.findViewById(R.id.tv_bindQQ_current);
        qqInput = (EditText) rootLayout.findViewById(R.id.et_bindQQ);
        qqSaveButton = (Button) rootLayout.findViewById(R.id.btn_bindQQ_save);
        qqClearContainer = (FrameLayout) rootLayout.findViewById(R.id.fl_bindQQ_clear);

        // The current value comes only from the Intent extra; a null or empty extra leaves the
        // current view as inflated.
        String qq = getIntent().getStringExtra(EXTRA_CURRENT);
        if (!TextUtils.isEmpty(qq)) {
            // The placeholder hides the current line; a real value is shown and the save button
            // starts disabled until the user types.
            if (qq.equals(getString(R.string.editProfile_un_write))) {
                qqCurrentView.setVisibility(View.GONE);
            } else {
                String current = getString(R.string.bindInfo_current_qq_prefix) + qq;
                qqCurrentView.setText(current);
                qqSaveButton.setEnabled(false);
            }
        }
        qqInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables saving; clearing the field disables it again.
                boolean length = s.length() > 0;
                qqSaveButton.setEnabled(length);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        KeyboardUtils.showSoftInput(qqInput);
        ThemeHelper.setBtnStateColor(qqSaveButton);
        ThemeHelper.setCursorColor(qqInput, ThemeHelper.getInstance().getColorAccent());
        qqSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQq();
            }
        });
        // The clear area empties the field, which through the watcher also disables the save
        // button.
        qqClearContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qqInput.setText("");
            }
        });
    }

    private void submitQq() {
        String qq = qqInput.getText().toString();
        // Guards against an empty number, which the button state should already prevent.
        if (TextUtils.isEmpty(qq)) return;
        progressDialog = CommonUtils.createProgressDialog(this);
        progressDialog.setMessage(getString(R.string.contribute_saving));
        progressDialog.setCanceledOnTouchOutside(false);
        // Same request and cancel pattern as submitAlipay, but without a password check.
        final UserInfoController.BindQqEvent event = new UserInfoController.BindQqEvent(getApplicationContext(), qq);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventBus.getDefault().post(new CodeWrapper(event.hashCode()));
            }
        });
        EventBus.getDefault().post(event);
        progressDialog.show();
    }

    // -------------------------------------------------------------------------
    // Mobile / Email
    // -------------------------------------------------------------------------

    private void initMobileEmailView() {
        mobileEmailNoteView = (TextView) rootLayout.findViewById(R.id.tv_bindMobileEmail_note);
        mobileEmailCurrentView = (TextView) rootLayout.findViewById(R.id.tv_bindMobileEmail_current);
        mobileEmailTipView = (TextView) rootLayout.findViewById(R.id.tv_bindMobileEmail_tip);
        mobileEmailInput = (EditText) rootLayout.findViewById(R.id.et_bindMobileEmail);
        verificationCodeInput = (EditText) rootLayout.findViewById(R.id.et_bindMobileEmail_code);
        getCodeButton = (Button) rootLayout.findViewById(R.id.btn_bindMobileEmail_getCode);
        mobileEmailSaveButton = (Button) rootLayout.findViewById(R.id.btn_bindMobileEmail_save);
        // The current value from the Intent is compared with the unbound placeholder below to
        // choose bind or update mode.
        String intentCurrent = getIntent().getStringExtra(EXTRA_CURRENT);
        if (bindType == TYPE_MOBILE) {
            // The country code prefix view exists only in the mobile form; it is later prepended
            // to the number when sending codes and submitting.
            countryCodeView = (TextView) findViewById(R.id.tv_country_code);
            countryCodeView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_country_code).setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    // The keyboard is hidden before the picker opens; the picker follows the app's
                    // night mode through isDarkMode.
                    KeyboardUtils.hideSoftInput(BindInfoActivity.this.activity);
                    CountryCodePicker.pick(BindInfoActivity.this, new CountryCodePicker.Listener() {
                        @Override
                        public boolean isDarkMode() {
                            return ThemeHelper.getInstance().isColorReverse();
                        }

                        @Override
                        public void onGet(Country country) {
                            // The label and toast change only when the chosen code differs from
                            // the one shown, so re-picking the same country does nothing visible.
                            if (!("+" + country.code).equals(countryCodeView.getText())) {
                                countryCodeView.setText("+" + country.code);
                                ToastHelper.showShort("切换至" + country.name);
                            }
                        }
                    });
                }
            });
        }

        // Unbound mode shows the note and hides the current and tip lines; the title, note and
        // hint come from bindType.
        if (intentCurrent.equals(getString(R.string.editProfile_unbound))) {
            mobileEmailNoteView.setVisibility(View.VISIBLE);
            mobileEmailCurrentView.setVisibility(View.GONE);
            mobileEmailTipView.setVisibility(View.GONE);
            if (bindType == TYPE_MOBILE) {
                inflateContent(R.string.toolbar_title_bind_mobile);
                mobileEmailNoteView.setText(R.string.bindInfo_bind_mobile_note);
                mobileEmailInput.setHint(R.string.bindInfo_enter_mobile);
            } else if (bindType == TYPE_EMAIL) {
                inflateContent(R.string.toolbar_title_bind_email);
                mobileEmailNoteView.setText(R.string.bindInfo_bind_email_note);
                mobileEmailInput.setHint(R.string.bindInfo_enter_email);
            }
            mobileEmailSaveButton.setText(R.string.bindInfo_bind);
        } else {
            // Update mode shows the current value with a prefix plus a tip, and labels the save
            // button as update.
            mobileEmailNoteView.setVisibility(View.GONE);
            mobileEmailCurrentView.setVisibility(View.VISIBLE);
            mobileEmailTipView.setVisibility(View.VISIBLE);
            if (bindType == TYPE_MOBILE) {
                inflateContent(R.string.toolbar_title_update_mobile);
                mobileEmailTipView.setText(R.string.bindInfo_update_mobile_tip);
                mobileEmailInput.setHint(R.string.bindInfo_enter_new_mobile);
                String current = getString(R.string.bindInfo_current_mobile_prefix) + intentCurrent;
                mobileEmailCurrentView.setText(current);
            } else if (bindType == TYPE_EMAIL) {
                inflateContent(R.string.toolbar_title_update_email);
                mobileEmailTipView.setText(R.string.bindInfo_update_email_tip);
                mobileEmailInput.setHint(R.string.bindInfo_enter_new_email);
                String current = getString(R.string.bindInfo_current_email_prefix) + intentCurrent;
                mobileEmailCurrentView.setText(current);
            }
            mobileEmailSaveButton.setText(R.string.bindInfo_update);
        }
        // Mobile entry uses a numeric keyboard; email entry uses the email-address text variation.
        if (bindType == TYPE_MOBILE) {
            verificationCodeInput.setHint(R.string.bindInfo_enter_sms_code);
            mobileEmailInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (bindType == TYPE_EMAIL) {
            verificationCodeInput.setHint(R.string.bindInfo_enter_email_code);
            mobileEmailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        mobileEmailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saving needs both the account and the code field to be non-empty; each watcher
                // reads the other field directly.
                mobileEmailSaveButton.setEnabled(s.length() > 0 && verificationCodeInput.getText().toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        verificationCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileEmailSaveButton.setEnabled(s.length() > 0 && mobileEmailInput.getText().toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The get-code button is wired for both types; sendVerificationCode branches on bindType.
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerificationCode();
            }
        });
        mobileEmailSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMobileEmail();
            }
        });
        KeyboardUtils.showSoftInput(mobileEmailInput);
        ThemeHelper.setBtnStateColor(mobileEmailSaveButton);
        ThemeHelper.setCursorColor(mobileEmailInput, ThemeHelper.getInstance().getColorAccent());
        ThemeHelper.setCursorColor(verificationCodeInput, ThemeHelper.getInstance().getColorAccent());
    }

    // -------------------------------------------------------------------------
    // Verification code
    // -------------------------------------------------------------------------

    public void sendVerificationCode() {
        // For mobile, sending and countdown are delegated to SmsAuthManager with the picked
        // country code and the user's credentials; results come back through authCallback.
        if (bindType == TYPE_MOBILE) {
            String mobile = mobileEmailInput.getText().toString();
            if (!TextUtils.isEmpty(mobile)) {
                SmsAuthManager.getInstance().sendSmsCode(this, SmsAuthManager.SmsScene.CHANGE_MOBILE, countryCodeView.getText().toString(), mobile, UserInfoController.getInstance().getUserHashOrCredentials());
            } else {
                Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            }
        } else if (bindType == TYPE_EMAIL) {
            // isEmailValid validates the address and, if valid, already posts the code request, so
            // the countdown starts only after a request was sent.
            if (isEmailValid()) {
                countdownTimer = new Timer();
                TimerTask task = new TimerTask() {
                    // Counts down from 60 with one tick per second; the first tick shows 60s
                    // because the value is decremented after it is read.
                    int countdownSeconds = 60;

                    @Override
                    public void run() {
                        // After 60 ticks showing 60s down to 1s, the next tick finds 0, resets the
                        // button with message 3 and cancels the Timer.
                        if (countdownSeconds <= 0) {
                            uiHandler.sendEmptyMessage(3);
                            countdownTimer.cancel();
                        } else {
                            String content = "重新发送(" + countdownSeconds-- + "s)";
                            Message message = uiHandler.obtainMessage();
                            message.what = 2;
                            message.obj = content;
                            uiHandler.sendMessage(message);
                        }
                    }
                };
                // Zero delay makes the first label appear at once, then every 1000 ms.
                countdownTimer.schedule(task, 0L, 1000L);
            }
        }
    }

    private void updateCountdown(long millisLeft) {
        if (millisLeft > 0) {
            // Rounds up so the label never shows 0 while time remains: 1500 ms gives 2s, 1000 ms
            // gives 1s, 200 ms gives 1s.
            int seconds = (int) Math.ceil(millisLeft * 1f / 1000);
            String content = "重新发送(" + seconds + "s)";
            getCodeButton.setText(content);
            getCodeButton.setEnabled(false);
        } else {
            getCodeButton.setText("获取验证码");
            getCodeButton.setEnabled(true);
        }
    }

    private boolean isEmailValid() {
        String email = mobileEmailInput.getText().toString();
        // The pattern expects a word character, a local part, an @, one or more domain labels each
        // ending in a dot, and a 2 to 14 letter ending; find() accepts the text if such a match
        // occurs anywhere in it.
        Pattern emailPattern = Pattern.compile("\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}");
        if (!TextUtils.isEmpty(email) && emailPattern.matcher(email).find()) {
            // Validation doubles as the send step: a valid address posts GetEmailCodeEvent, an
            // invalid or empty one shows a toast and returns false.
            EventBus.getDefault().post(new UserInfoController.GetEmailCodeEvent(getApplicationContext(), email));
            return true;
        } else {
            Toast.makeText(this, R.string.bindInfo_enter_correct_email, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public void submitMobileEmail() {
        String account = mobileEmailInput.getText().toString();
        String verifyCode = verificationCodeInput.getText().toString();
        // Codes shorter than six characters are rejected with a toast and nothing is posted.
        if (verifyCode.length() >= 6) {
            if (bindType == TYPE_MOBILE) {
                // Mobile numbers are sent with the shown country code and a dash, so +1 and
                // 5551234 become +1-5551234; email addresses are sent as typed.
                account = countryCodeView.getText() + "-" + account;
            }
            progressDialog = CommonUtils.createProgressDialog(this);
            progressDialog.setMessage(getString(R.string.verifying));
            progressDialog.setCanceledOnTouchOutside(false);
            // One event type carries both mobile and email binds; bindType tells them apart.
            final UserInfoController.BindMobileEvent event = new UserInfoController.BindMobileEvent(getApplicationContext(), bindType, account, verifyCode);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    EventBus.getDefault().post(new CodeWrapper(event.hashCode()));
                }
            });
            EventBus.getDefault().post(event);
            progressDialog.show();
        } else {
            Toast.makeText(BindInfoActivity.this, R.string.bindInfo_enter_correct_code, Toast.LENGTH_SHORT).show();
        }
    }

    // -------------------------------------------------------------------------
    // Event handlers
    // -------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSmsCodeFinished(final CommentActivity.GetSmsCodeEvent event) {
        // A reply containing ok counts as sent; any other reply, including null, resets the button
        // through message 3, stops the countdown Timer and shows the reply or a default failure
        // text.
        if (event.content != null && event.content.contains("ok")) {
            Toast.makeText(this, R.string.bindInfo_send_success, Toast.LENGTH_SHORT).show();
        } else {
            uiHandler.sendEmptyMessage(3);
            countdownTimer.cancel();
            Toast.makeText(this, TextUtils.isEmpty(event.content) ? getString(R.string.bindInfo_send_failed) : event.content, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMobileFinished(final MobileBindResult bindResult) {
        Toast.makeText(getApplicationContext(), bindResult.message, Toast.LENGTH_SHORT).show();
        if (bindResult.code == 1) {
            finish();
        } else {
            if (progressDialog != null) progressDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEmailCodeFinished(final EmailCodeResult emailCodeResult) {
        // Same success test and reset steps as onGetSmsCodeFinished, for the email code reply.
        if (emailCodeResult.message != null && emailCodeResult.message.contains("ok")) {
            Toast.makeText(this, R.string.bindInfo_send_success, Toast.LENGTH_SHORT).show();
        } else {
            uiHandler.sendEmptyMessage(3);
            countdownTimer.cancel();
            Toast.makeText(this, TextUtils.isEmpty(emailCodeResult.message) ? getString(R.string.bindInfo_send_failed) : emailCodeResult.message, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindQQFinished(final QqResult qqResult) {
        String message;
        // Code 1 shows a fixed success text and finishes; otherwise the server message, or a
        // busy-network text when it is empty, is shown and the dialog is dismissed.
        if (qqResult.code == 1) {
            message = "修改成功！";
        } else {
            if (TextUtils.isEmpty(qqResult.message)) {
                message = "网络繁忙,请稍后再试！";
            } else {
                message = qqResult.message;
            }
        }
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        if (qqResult.code == 1) {
            finish();
        } else {
            if (progressDialog != null) progressDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindAlipayFinished(final AlipayResult alipayResult) {
        String message;
        // The server message is preferred in both outcomes, with a fixed success or failure text
        // only when it is empty.
        if (alipayResult.code == 1) {
            if (TextUtils.isEmpty(alipayResult.message)) {
                message = "修改成功";
            } else {
                message = alipayResult.message;
            }
        } else {
            if (TextUtils.isEmpty(alipayResult.message)) {
                message = "操作失败";
            } else {
                message = alipayResult.message;
            }
        }
        ToastHelper.show(getApplicationContext(), message, Toast.LENGTH_SHORT);
        if (alipayResult.code == 1) {
            // Only screens started with fromWallet true get RESULT_OK with the new account under
            // the alipay extra, for startWithResult callers.
            if (getIntent().getBooleanExtra("fromWallet", false)) {
                Intent intent = new Intent();
                intent.putExtra("alipay", alipayResult.account);
                setResult(RESULT_OK, intent);
            }
            finish();
        } else {
            if (progressDialog != null) progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressedSupport() {
        // The SMS listener is also removed on back press, before the base class handles it.
        SmsAuthManager.getInstance().removeListener(authCallback);
        super.onBackPressedSupport();
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    /**
     * Result of a mobile or email bind, handled by onBindMobileFinished; code 1 means success and
     * message is shown as the toast.
     */
    public static class MobileBindResult {
        public MobileBindResult(int type, int code, String message, String account) {
            this.type = type;
            this.code = code;
            this.message = message;
            this.account = account;
        }

        public int type;
        public int code;
        public String message;
        public String account;
    }

    /**
     * Reply to an email code request; a message containing ok means sent, anything else is treated
     * as failure.
     */
    public static class EmailCodeResult {
        public String message;

        public EmailCodeResult(String message) {
            this.message = message;
        }
    }

    /**
     * Result of a QQ bind; code 1 means success and message is used only on failure.
     */
    public static class QqResult {
        public int code;
        public String message;
        public String qq;

        public QqResult(int code, String message, String qq) {
            this.code = code;
            this.message = message;
            this.qq = qq;
        }
    }

    /**
     * Result of an alipay bind; code 1 means success, and account is returned to the caller when
     * the screen was started with fromWallet.
     */
    public static class AlipayResult {
        public int code;
        public String message;
        public String account;
        public String accountName;

        public AlipayResult(int code, String message, String account, String accountName) {
            this.code = code;
            this.message = message;
            this.account = account;
            this.accountName = accountName;
        }
    }
}

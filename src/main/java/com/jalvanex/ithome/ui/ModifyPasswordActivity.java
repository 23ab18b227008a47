/*
 * Lets the user either change an existing password or set a first one, depending on whether
 * UserInfoController reports a real saved password. initialize inflates a day or night layout,
 * binds the views, then runs initViews, which fills in titles and hints and attaches watchers that
 * enable the submit button only while the needed fields are non-empty. modify checks the input
 * locally, posts a ModifyPasswordEvent on EventBus and shows a cancellable progress dialog. The
 * answer arrives as a PasswordUpdateEvent in onModifyFinished, which shows a toast and then either
 * finishes or dismisses the dialog.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.events.CodeWrapper;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.Md5Utils;
import com.jalvanex.ithome.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyPasswordActivity extends BaseToolBarActivity {

    /**
     * These three fields hold the current character counts of the three inputs. The text watchers
     * in initViews update them and combine them to decide whether the submit button is enabled;
     * all start at 0.
     */
    private int confirmPwdLength;

    private int newPwdLength;

    private int oldPwdLength;

    @BindView(R.id.btn_modifyPassword_modify)
    Button btn_modifyPassword_modify;

    @BindView(R.id.et_modifyPassword_new)
    EditText et_modifyPassword_new;

    @BindView(R.id.et_modifyPassword_new_again)
    EditText et_modifyPassword_new_again;

    @BindView(R.id.et_modifyPassword_old)
    EditText et_modifyPassword_old;

    /**
     * Created on the first submit and reused on later tries; its message and cancel listener are
     * set again on each submit.
     */
    private ProgressDialog progressDialog;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ModifyPasswordActivity.class));
    }

    /**
     * Checks run in order: the new and repeated entries must match exactly, then the old entry
     * must hash to the saved value (only when a real password exists), then the new password must
     * be 6 to 16 characters. The first failure shows a toast and returns without posting anything.
     */
    @OnClick(R.id.btn_modifyPassword_modify)
    public void modify() {
        String oldPwd = et_modifyPassword_old.getText().toString();
        String str = et_modifyPassword_new.getText().toString();
        if (!str.equals(et_modifyPassword_new_again.getText().toString())) {
            Toast.makeText(this, R.string.modifyPassword_not_equal, Toast.LENGTH_SHORT).show();
            return;
        }
        if (UserInfoController.getInstance().hasRealPassword()) {
            // The typed old password is hashed with MD5 and compared to the saved value with both
            // sides lowercased, so an uppercase stored hex string still matches.
            String oldPwdMd5 = Md5Utils.md5(oldPwd);
            String realPwd = UserInfoController.getSavedPassword();
            if (!TextUtils.equals(oldPwdMd5.toLowerCase(), realPwd.toLowerCase())) {
                Toast.makeText(this, R.string.modifyPassword_old_error, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Bounds are inclusive: 6 and 16 characters pass, while 5 or 17 are rejected.
        if (str.length() < 6 || str.length() > 16) {
            Toast.makeText(this, R.string.tip_new_pass_length, Toast.LENGTH_SHORT).show();
            return;
        }
        // The request is posted before the dialog is shown. The final local lets the cancel
        // listener below refer to this same event instance and its hash code.
        final UserInfoController.ModifyPasswordEvent event = new UserInfoController.ModifyPasswordEvent(str);
        EventBus.getDefault().post(event);
        if (progressDialog == null) {
            progressDialog = CommonUtils.createProgressDialog(this);
        }
        String message;
        if (UserInfoController.getInstance().hasRealPassword()) {
            message = "修改中...";
        } else {
            message = "设置中...";
        }
        progressDialog.setMessage(message);
        // Touching outside the dialog does not dismiss it, but the back key still cancels it,
        // which fires the listener below.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancels the pending request identified by the event's hash code
                EventBus.getDefault().post(new CodeWrapper(event.hashCode()));
            }
        });
        progressDialog.show();
    }

    /**
     * Runs on the main thread for the PasswordUpdateEvent; status 1 means success. The success
     * text follows the old field's visibility, which initViews set from hasRealPassword. A failure
     * shows the server message when it is non-empty, otherwise a generic busy text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyFinished(UserCenterActivity.PasswordUpdateEvent result) {
        String tips;
        if (result.status == 1) {
            if (et_modifyPassword_old.getVisibility() == View.VISIBLE) {
                tips = "修改成功";
            } else {
                tips = "设置成功";
            }
        } else {
            tips = "网络繁忙,请稍后再试";
            if (!TextUtils.isEmpty(result.message)) {
                tips = result.message;
            }
        }
        // The toast uses the application context, so it can still appear after finish() below.
        Toast.makeText(getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
        if (result.status == 1) {
            finish();
        } else {
            // On failure only the dialog is dismissed, leaving the typed inputs so the user can
            // correct them and resubmit.
            ProgressDialog progressDialog = this.progressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Sticky, so the most recently posted ViewFlags is delivered as soon as the activity
     * registers. This applies the theme's button state and accent cursor colors without waiting
     * for a new mode change.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags event) {
        ThemeHelper.setBtnStateColor(btn_modifyPassword_modify);
        ThemeHelper.setCursorColor(et_modifyPassword_old, ThemeHelper.getInstance().getColorAccent());
        ThemeHelper.setCursorColor(et_modifyPassword_new, ThemeHelper.getInstance().getColorAccent());
        ThemeHelper.setCursorColor(et_modifyPassword_new_again, ThemeHelper.getInstance().getColorAccent());
    }

    /**
     * Every branch here keys on hasRealPassword. With a saved password, the title, hints and
     * button use the modify wording and the old field is shown; without one, they use the set
     * wording and the old field is GONE. resTitleId is reused to hold the visibility constant.
     */
    private void initViews() {
        int resTitleId;
        if (UserInfoController.getInstance().hasRealPassword()) {
            resTitleId = R.string.toolbar_title_modifyPassword;
        } else {
            resTitleId = R.string.toolbar_title_setPassword;
        }
        inflateContent(resTitleId);
        EditText editText1 = et_modifyPassword_old;
        if (UserInfoController.getInstance().hasRealPassword()) {
            resTitleId = View.VISIBLE;
        } else {
            resTitleId = View.GONE;
        }
        editText1.setVisibility(resTitleId);
        EditText editText2 = et_modifyPassword_new;
        if (UserInfoController.getInstance().hasRealPassword()) {
            resTitleId = R.string.modifyPassword_enter_new_pwd;
        } else {
            resTitleId = R.string.setPassword_enter_new_pwd;
        }
        editText2.setHint(resTitleId);
        editText2 = et_modifyPassword_new_again;
        if (UserInfoController.getInstance().hasRealPassword()) {
            resTitleId = R.string.modifyPassword_enter_new_pwd_again;
        } else {
            resTitleId = R.string.setPassword_enter_new_pwd_again;
        }
        editText2.setHint(resTitleId);
        Button button = btn_modifyPassword_modify;
        String str;
        if (UserInfoController.getInstance().hasRealPassword()) {
            str = "修改";
        } else {
            str = "设置";
        }
        button.setText(str);
        KeyboardUtils.showSoftInput(this.et_modifyPassword_old);
        // This watcher always requires all three counts. The other two watchers require the old
        // count only when a real password exists: in set mode, typing one character in each new
        // field enables the button while oldPwdLength is still 0.
        et_modifyPassword_old.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oldPwdLength = s.length();
                btn_modifyPassword_modify.setEnabled(oldPwdLength > 0 && newPwdLength > 0 && confirmPwdLength > 0);
            }
        });
        et_modifyPassword_new.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPwdLength = s.length();
                boolean bool = (UserInfoController.getInstance().hasRealPassword())
                        ? (oldPwdLength > 0 && newPwdLength > 0 && confirmPwdLength > 0)
                        : (newPwdLength > 0 && confirmPwdLength > 0);
                btn_modifyPassword_modify.setEnabled(bool);
            }
        });
        et_modifyPassword_new_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmPwdLength = s.length();
                boolean bool = (UserInfoController.getInstance().hasRealPassword())
                        ? (oldPwdLength > 0 && newPwdLength > 0 && confirmPwdLength > 0)
                        : (newPwdLength > 0 && confirmPwdLength > 0);
                btn_modifyPassword_modify.setEnabled(bool);
            }
        });
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        boolean isDayMode = false;
        if (!ThemeHelper.getInstance().isColorReverse()) {
            isDayMode = true;
        }
        // The night layout is chosen when theme colors are reversed. The layout must be inflated
        // before ButterKnife.bind can find views, and bind must run before init because initViews
        // uses the bound fields.
        inflateContentLayout(isDayMode ? R.layout.activity_modify_password : R.layout.activity_modify_password_night);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initViews();
    }
}

/*
 * Binds CancelUserActivity's views from a root view and routes taps on four controls (get code,
 * clear password, password eye and submit) to the activity's handlers through debouncing
 * listeners. Every field is filled by an id lookup that fails at once when the id is missing or
 * the view has the wrong type. unbind reverses this: it nulls every field and detaches the four
 * listeners through references kept here.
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
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class CancelUserActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private CancelUserActivity target;

    /**
     * Own references to the four clickable views. unbind needs them because the matching activity
     * fields are nulled before the listeners are removed.
     */
    private View viewGetCode;
    private View viewEye;
    private View viewClearPassword;
    private View viewSubmit;

    @UiThread
    public CancelUserActivity_ViewBinding(CancelUserActivity target) {
        // Uses the decor view as the root, so the layout must be inflated before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CancelUserActivity_ViewBinding(final CancelUserActivity target, View source) {
        this.target = target;

        View view;
        // Display-only views get no listener and are cast straight to their field type. An id
        // missing from the layout, or a view of another type, throws here.
        target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
        target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
        target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
        target.tv_userId = Utils.findRequiredViewAsType(source, R.id.tv_userId, "field 'tv_userId'", TextView.class);
        target.tv_registerDate = Utils.findRequiredViewAsType(source, R.id.tv_registerDate, "field 'tv_registerDate'", TextView.class);
        target.tv_note = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tv_note'", TextView.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
        target.rl_mobile = Utils.findRequiredViewAsType(source, R.id.rl_mobile, "field 'rl_mobile'", RelativeLayout.class);
        target.tv_mobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tv_mobile'", TextView.class);
        target.rb_mobile = Utils.findRequiredViewAsType(source, R.id.rb_mobile, "field 'rb_mobile'", AppCompatRadioButton.class);
        target.rl_email = Utils.findRequiredViewAsType(source, R.id.rl_email, "field 'rl_email'", RelativeLayout.class);
        target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", TextView.class);
        target.rb_email = Utils.findRequiredViewAsType(source, R.id.rb_email, "field 'rb_email'", AppCompatRadioButton.class);
        target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
        // The get-code button is looked up once and used both as the field and as the listener
        // target. Debouncing keeps rapid repeat taps from firing getVerificationCode more than
        // once.
        view = Utils.findRequiredView(source, R.id.btn_getCode, "field 'btn_getCode' and method 'getVerificationCode'");
        target.btn_getCode = Utils.castView(view, R.id.btn_getCode, "field 'btn_getCode'", Button.class);
        viewGetCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getVerificationCode();
            }
        });
        target.rl_password_container = Utils.findRequiredViewAsType(source, R.id.rl_password_container, "field 'rl_password_container'", RelativeLayout.class);
        target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
        // The clear and eye buttons are ImageButtons; a different view type in the layout makes
        // castView throw.
        view = Utils.findRequiredView(source, R.id.ib_clear_password, "field 'ib_clear_password' and method 'clearPassword'");
        target.ib_clear_password = Utils.castView(view, R.id.ib_clear_password, "field 'ib_clear_password'", ImageButton.class);
        viewClearPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearPassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_eye, "field 'ib_eye' and method 'passwordEye'");
        target.ib_eye = Utils.castView(view, R.id.ib_eye, "field 'ib_eye'", ImageButton.class);
        viewEye = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.passwordEye();
            }
        });
        // Submit is wired last; by then every field the activity's handlers can read has been
        // assigned.
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'submit'");
        target.btn_submit = Utils.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        CancelUserActivity target = this.target;
        // A repeated unbind throws rather than returning quietly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field drops the activity's hold on the view tree once the screen is torn
        // down.
        target.sv = null;
        target.iv_avatar = null;
        target.tv_nickname = null;
        target.tv_userId = null;
        target.tv_registerDate = null;
        target.tv_note = null;
        target.tv_tip = null;
        target.rl_mobile = null;
        target.tv_mobile = null;
        target.rb_mobile = null;
        target.rl_email = null;
        target.tv_email = null;
        target.rb_email = null;
        target.et_code = null;
        target.btn_getCode = null;
        target.rl_password_container = null;
        target.et_password = null;
        target.ib_clear_password = null;
        target.ib_eye = null;
        target.btn_submit = null;

        // Listener removal uses the binding's own references, because target.btn_getCode and the
        // other fields were nulled above.
        viewGetCode.setOnClickListener(null);
        viewGetCode = null;
        viewClearPassword.setOnClickListener(null);
        viewClearPassword = null;
        viewEye.setOnClickListener(null);
        viewEye = null;
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
    }
}

/*
 * Connects ModifyPasswordActivity's three EditText fields and its submit button to views found
 * under a root view, and routes button clicks to modify(). unbind later releases those field
 * references and removes the click listener.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
    private ModifyPasswordActivity target;

    private View viewModify;

    /**
     * Uses the window's decor view as the root, so the activity's content must already be
     * inflated.
     */
    @UiThread
    public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View view) {
        this.target = target;
        // Each required lookup throws if the id is absent or the view has another type, instead of
        // leaving the field null; the quoted text names the field in that error.
        target.et_modifyPassword_old = Utils.findRequiredViewAsType(view, R.id.et_modifyPassword_old, "field 'et_modifyPassword_old'", EditText.class);
        target.et_modifyPassword_new = Utils.findRequiredViewAsType(view, R.id.et_modifyPassword_new, "field 'et_modifyPassword_new'", EditText.class);
        target.et_modifyPassword_new_again = Utils.findRequiredViewAsType(view, R.id.et_modifyPassword_new_again, "field 'et_modifyPassword_new_again'", EditText.class);
        // The button is kept in viewModify so unbind can detach its listener. The debouncing
        // listener drops rapid repeat clicks before calling modify.
        view = Utils.findRequiredView(view, R.id.btn_modifyPassword_modify, "field 'btn_modifyPassword_modify' and method 'modify'");
        target.btn_modifyPassword_modify = Utils.castView(view, R.id.btn_modifyPassword_modify, "field 'btn_modifyPassword_modify'", Button.class);
        this.viewModify = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modify();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ModifyPasswordActivity modifyPasswordActivity = this.target;
        if (modifyPasswordActivity != null) {
            this.target = null;
            modifyPasswordActivity.et_modifyPassword_old = null;
            modifyPasswordActivity.et_modifyPassword_new = null;
            modifyPasswordActivity.et_modifyPassword_new_again = null;
            modifyPasswordActivity.btn_modifyPassword_modify = null;
            this.viewModify.setOnClickListener(null);
            this.viewModify = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

/*
 * Binds the annotated view fields of ErrorPickActivity by id from a root view, and clears them
 * again on unbind. Each lookup goes through Utils.findRequiredViewAsType, which throws with the
 * field's name when the view is missing or has the wrong type. The one-argument constructor uses
 * the window's decor view as the root, so it must run after the content view is set.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

public class ErrorPickActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared on unbind; null marks the bindings as already released.
     */
    private ErrorPickActivity target;

    @UiThread
    public ErrorPickActivity_ViewBinding(ErrorPickActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ErrorPickActivity_ViewBinding(ErrorPickActivity target, View source) {
        this.target = target;

        target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar_chameleon, "field 'appBar'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_chameleon, "field 'toolbar'", Toolbar.class);
        target.btn_error_pick_1 = Utils.findRequiredViewAsType(source, R.id.btn_error_pick_1, "field 'btn_error_pick_1'", AppCompatButton.class);
        target.btn_error_pick_2 = Utils.findRequiredViewAsType(source, R.id.btn_error_pick_2, "field 'btn_error_pick_2'", AppCompatButton.class);
        target.btn_error_pick_3 = Utils.findRequiredViewAsType(source, R.id.btn_error_pick_3, "field 'btn_error_pick_3'", AppCompatButton.class);
        target.btn_error_pick_4 = Utils.findRequiredViewAsType(source, R.id.btn_error_pick_4, "field 'btn_error_pick_4'", AppCompatButton.class);
        target.btn_error_pick_5 = Utils.findRequiredViewAsType(source, R.id.btn_error_pick_5, "field 'btn_error_pick_5'", AppCompatButton.class);
        target.btn_error_pick_6 = Utils.findRequiredViewAsType(source, R.id.btn_error_pick_6, "field 'btn_error_pick_6'", AppCompatButton.class);
        target.btn_error_pick_7 = Utils.findRequiredViewAsType(source, R.id.btn_error_pick_7, "field 'btn_error_pick_7'", AppCompatButton.class);
        target.et_error_pick = Utils.findRequiredViewAsType(source, R.id.et_error_pick, "field 'et_error_pick'", EditText.class);
        target.rcv_error_pick = Utils.findRequiredViewAsType(source, R.id.rcv_error_pick, "field 'rcv_error_pick'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ErrorPickActivity target = this.target;
        // A second unbind throws instead of clearing again; the target reference is dropped before
        // its fields are set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appBar = null;
        target.toolbar = null;
        target.btn_error_pick_1 = null;
        target.btn_error_pick_2 = null;
        target.btn_error_pick_3 = null;
        target.btn_error_pick_4 = null;
        target.btn_error_pick_5 = null;
        target.btn_error_pick_6 = null;
        target.btn_error_pick_7 = null;
        target.et_error_pick = null;
        target.rcv_error_pick = null;
    }
}

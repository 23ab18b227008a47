/*
 * Binds ModifyNicknameActivity's four view fields and its save button, and routes clicks on the
 * save button and on the clear area to modifyNickname and clear; unbind reverses this and may be
 * called only once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class ModifyNicknameActivity_ViewBinding implements Unbinder {
  private ModifyNicknameActivity target;

  /**
   * Held only so that unbind can detach the listeners.
   */
  private View viewSave;

  private View viewClear;

  @UiThread
  public ModifyNicknameActivity_ViewBinding(ModifyNicknameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyNicknameActivity_ViewBinding(final ModifyNicknameActivity target, View source) {
    this.target = target;

    View view;
    target.mContentLL = Utils.findRequiredViewAsType(source, R.id.ll_modifyNickname, "field 'mContentLL'", LinearLayout.class);
    target.tv_modifyNickname_remain = Utils.findRequiredViewAsType(source, R.id.tv_modifyNickname_remain, "field 'tv_modifyNickname_remain'", TextView.class);
    target.et_modifyNickname = Utils.findRequiredViewAsType(source, R.id.et_modifyNickname, "field 'et_modifyNickname'", EditText.class);
    target.tv_modifyNickname_note = Utils.findRequiredViewAsType(source, R.id.tv_modifyNickname_note, "field 'tv_modifyNickname_note'", TextView.class);
    // The save button is both a field and a click target, so it is found once, cast to Button for
    // the field, and the same view is kept for listener removal.
    view = Utils.findRequiredView(source, R.id.btn_modifyNickname_save, "field 'btn_modifyNickname_save' and method 'modifyNickname'");
    target.btn_modifyNickname_save = Utils.castView(view, R.id.btn_modifyNickname_save, "field 'btn_modifyNickname_save'", Button.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyNickname();
      }
    });
    // The clear area is only a click target and has no field on the activity.
    view = Utils.findRequiredView(source, R.id.fl_modifyNickname_clear, "method 'clear'");
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clear();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyNicknameActivity target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLL = null;
    target.tv_modifyNickname_remain = null;
    target.et_modifyNickname = null;
    target.tv_modifyNickname_note = null;
    target.btn_modifyNickname_save = null;

    // Detaching the listeners stops the views from holding the anonymous classes, which reference
    // the activity.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
  }
}

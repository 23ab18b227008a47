/*
 * Binds the font-transfer screen's views from a layout into FontTransferActivity's fields, and
 * clears them again on unbind. The constructor looks up each id in the source view and stores the
 * view in the matching field. ButterKnife's required-view lookups throw if an id is absent or the
 * view has the wrong type, so a layout lacking any of these ids fails as soon as the binding is
 * created. unbind must be called at most once: it drops the target reference first, so a second
 * call throws IllegalStateException.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class FontTransferActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses that null state to reject a
   * repeated call.
   */
  private FontTransferActivity target;

  @UiThread
  public FontTransferActivity_ViewBinding(FontTransferActivity target) {
    // With no source given, the lookups search the activity window's whole decor view, so the
    // content layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FontTransferActivity_ViewBinding(FontTransferActivity target, View source) {
    this.target = target;

    // The field rl_settings_main is filled from the id rl_fontTransfer_main; the field name and id
    // do not match, so renaming either needs care.
    target.rl_settings_main = Utils.findRequiredViewAsType(source, R.id.rl_fontTransfer_main, "field 'rl_settings_main'", RelativeLayout.class);
    target.ll_main_container = Utils.findRequiredViewAsType(source, R.id.ll_main_container, "field 'll_main_container'", LinearLayout.class);
    target.iv_wifi = Utils.findRequiredViewAsType(source, R.id.iv_wifi, "field 'iv_wifi'", ImageView.class);
    target.tv_ip_address = Utils.findRequiredViewAsType(source, R.id.tv_ip_address, "field 'tv_ip_address'", TextView.class);
    target.tv_wifi_state = Utils.findRequiredViewAsType(source, R.id.tv_wifi_state, "field 'tv_wifi_state'", TextView.class);
    target.tv_fontTransfer_wifi = Utils.findRequiredViewAsType(source, R.id.tv_fontTransfer_wifi, "field 'tv_fontTransfer_wifi'", TextView.class);
    // Fetched with no type cast, so any view type at this id is accepted.
    target.line_fontTransfer = Utils.findRequiredView(source, R.id.line_fontTransfer, "field 'line_fontTransfer'");
    target.tv_fontTransfer_des1 = Utils.findRequiredViewAsType(source, R.id.tv_fontTransfer_des1, "field 'tv_fontTransfer_des1'", TextView.class);
    target.tv_fontTransfer_des2 = Utils.findRequiredViewAsType(source, R.id.tv_fontTransfer_des2, "field 'tv_fontTransfer_des2'", TextView.class);
    target.tv_fontTransfer_des3 = Utils.findRequiredViewAsType(source, R.id.tv_fontTransfer_des3, "field 'tv_fontTransfer_des3'", TextView.class);
    target.tv_fontTransfer_des4 = Utils.findRequiredViewAsType(source, R.id.tv_fontTransfer_des4, "field 'tv_fontTransfer_des4'", TextView.class);
    target.iv_fontTransfer_des = Utils.findRequiredViewAsType(source, R.id.iv_fontTransfer_des, "field 'iv_fontTransfer_des'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FontTransferActivity target = this.target;
    // Reading and clearing the target before nulling its fields makes a second unbind fail fast
    // instead of touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_settings_main = null;
    target.ll_main_container = null;
    target.iv_wifi = null;
    target.tv_ip_address = null;
    target.tv_wifi_state = null;
    target.tv_fontTransfer_wifi = null;
    target.line_fontTransfer = null;
    target.tv_fontTransfer_des1 = null;
    target.tv_fontTransfer_des2 = null;
    target.tv_fontTransfer_des3 = null;
    target.tv_fontTransfer_des4 = null;
    target.iv_fontTransfer_des = null;
  }
}

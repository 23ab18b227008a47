/*
 * Connects SoundSettingsActivity's annotated fields and click methods to views in the inflated
 * layout. The constructor looks up each id under the source view and fails if a view is missing or
 * of the wrong type. For the four rows it also installs click listeners that call mute, click,
 * send or vibrate on the activity. Those row views are kept in fields so that unbind, after
 * nulling every bound field on the activity, can detach their listeners; unbind may run only once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomSwitch;

public class SoundSettingsActivity_ViewBinding implements Unbinder {
  private SoundSettingsActivity target;

  /**
   * Row views that carry a click listener, kept only so unbind can remove it.
   */
  private View allMuteView;

  private View sendView;

  private View clickView;

  private View vibrateView;

  @UiThread
  public SoundSettingsActivity_ViewBinding(SoundSettingsActivity target) {
    // Searches from the window's decor view, so the activity's content layout must already be set
    // before this binding is made.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SoundSettingsActivity_ViewBinding(final SoundSettingsActivity target, View source) {
    this.target = target;

    // Shared holder for the four clickable rows: findRequiredView fetches each row once, castView
    // checks its type for the field, and the same view then receives the listener.
    View view;
    target.mContentLL = Utils.findRequiredViewAsType(source, R.id.ll_settings_sound, "field 'mContentLL'", LinearLayout.class);
    target.switch_sound_vibrate = Utils.findRequiredViewAsType(source, R.id.switch_sound_vibrate, "field 'switch_sound_vibrate'", CustomSwitch.class);
    // The description names both the field and the method, so a lookup failure points at both uses
    // of this id.
    view = Utils.findRequiredView(source, R.id.rl_settings_sound_allMute, "field 'rl_settings_sound_allMute' and method 'mute'");
    target.rl_settings_sound_allMute = Utils.castView(view, R.id.rl_settings_sound_allMute, "field 'rl_settings_sound_allMute'", RelativeLayout.class);
    allMuteView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before the current one
    // has finished being handled, so a rapid double tap does not toggle the switch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.mute();
      }
    });
    target.switch_sound_allMute = Utils.findRequiredViewAsType(source, R.id.switch_sound_allMute, "field 'switch_sound_allMute'", CustomSwitch.class);
    view = Utils.findRequiredView(source, R.id.rl_settings_sound_click, "field 'rl_settings_sound_click' and method 'click'");
    target.rl_settings_sound_click = Utils.castView(view, R.id.rl_settings_sound_click, "field 'rl_settings_sound_click'", RelativeLayout.class);
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click();
      }
    });
    target.switch_sound_click = Utils.findRequiredViewAsType(source, R.id.switch_sound_click, "field 'switch_sound_click'", CustomSwitch.class);
    view = Utils.findRequiredView(source, R.id.rl_settings_sound_send, "field 'rl_settings_sound_send' and method 'send'");
    target.rl_settings_sound_send = Utils.castView(view, R.id.rl_settings_sound_send, "field 'rl_settings_sound_send'", RelativeLayout.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.send();
      }
    });
    target.switch_sound_send = Utils.findRequiredViewAsType(source, R.id.switch_sound_send, "field 'switch_sound_send'", CustomSwitch.class);
    target.ll_settings_sound_option = Utils.findRequiredViewAsType(source, R.id.ll_settings_sound_option, "field 'll_settings_sound_option'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_settings_sound_vibrate, "field 'rl_settings_sound_vibrate' and method 'vibrate'");
    target.rl_settings_sound_vibrate = Utils.castView(view, R.id.rl_settings_sound_vibrate, "field 'rl_settings_sound_vibrate'", RelativeLayout.class);
    vibrateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.vibrate();
      }
    });
    target.tv_settings_sound_vibrate = Utils.findRequiredViewAsType(source, R.id.tv_settings_sound_vibrate, "field 'tv_settings_sound_vibrate'", TextView.class);
    target.tv_settings_sound_allMute = Utils.findRequiredViewAsType(source, R.id.tv_settings_sound_allMute, "field 'tv_settings_sound_allMute'", TextView.class);
    target.tv_settings_sound_click = Utils.findRequiredViewAsType(source, R.id.tv_settings_sound_click, "field 'tv_settings_sound_click'", TextView.class);
    target.tv_settings_sound_send = Utils.findRequiredViewAsType(source, R.id.tv_settings_sound_send, "field 'tv_settings_sound_send'", TextView.class);
  }

  /**
   * Clears the target first so a second call hits the IllegalStateException; the row listeners are
   * removed as well, because each one holds the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    SoundSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLL = null;
    target.switch_sound_vibrate = null;
    target.rl_settings_sound_allMute = null;
    target.switch_sound_allMute = null;
    target.rl_settings_sound_click = null;
    target.switch_sound_click = null;
    target.rl_settings_sound_send = null;
    target.switch_sound_send = null;
    target.ll_settings_sound_option = null;
    target.rl_settings_sound_vibrate = null;
    target.tv_settings_sound_vibrate = null;
    target.tv_settings_sound_allMute = null;
    target.tv_settings_sound_click = null;
    target.tv_settings_sound_send = null;

    // The row fields are set only in the constructor, so unbind relies on construction having
    // completed.
    allMuteView.setOnClickListener(null);
    allMuteView = null;
    clickView.setOnClickListener(null);
    clickView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    vibrateView.setOnClickListener(null);
    vibrateView = null;
  }
}

/*
 * Binds FontSettingActivity's thirteen view fields to their layout views: two radio groups, ten
 * radio buttons and the preview text. It also routes clicks on the custom-font row to customFont,
 * and unbind reverses all of it. The one-argument constructor searches the activity's window decor
 * view. Each required lookup throws if its ID is missing or has a different type, so both the day
 * and night layouts must provide every ID. unbind can run only once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class FontSettingActivity_ViewBinding implements Unbinder {
  private FontSettingActivity target;

  /**
   * The custom-font row has no field of its own, so its view is kept here so that unbind can
   * remove the listener.
   */
  private View clickView;

  @UiThread
  public FontSettingActivity_ViewBinding(FontSettingActivity target) {
    // Passes the decor view as the search root, so the content layout must already be inflated
    // before binding, as initialize does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FontSettingActivity_ViewBinding(final FontSettingActivity target, View source) {
    this.target = target;

    // Each call throws with the quoted field name if the view is absent or not the expected class.
    // A failure points to the first binding that failed.
    target.rg_settings_fontSize = Utils.findRequiredViewAsType(source, R.id.rg_settings_fontSize, "field 'rg_settings_fontSize'", RadioGroup.class);
    target.rb_settings_textSize_superSmall = Utils.findRequiredViewAsType(source, R.id.rb_settings_textSize_superSmall, "field 'rb_settings_textSize_superSmall'", AppCompatRadioButton.class);
    target.rb_settings_textSize_small = Utils.findRequiredViewAsType(source, R.id.rb_settings_textSize_small, "field 'rb_settings_textSize_small'", AppCompatRadioButton.class);
    target.rb_settings_textSize_normal = Utils.findRequiredViewAsType(source, R.id.rb_settings_textSize_normal, "field 'rb_settings_textSize_normal'", AppCompatRadioButton.class);
    target.rb_settings_textSize_large = Utils.findRequiredViewAsType(source, R.id.rb_settings_textSize_large, "field 'rb_settings_textSize_large'", AppCompatRadioButton.class);
    target.rb_settings_textSize_superLarge = Utils.findRequiredViewAsType(source, R.id.rb_settings_textSize_superLarge, "field 'rb_settings_textSize_superLarge'", AppCompatRadioButton.class);
    target.tv_settings_fontSize = Utils.findRequiredViewAsType(source, R.id.tv_settings_fontSize, "field 'tv_settings_fontSize'", TextView.class);
    target.rg_list_fontSize = Utils.findRequiredViewAsType(source, R.id.rg_list_fontSize, "field 'rg_list_fontSize'", RadioGroup.class);
    target.rb_list_superSmall = Utils.findRequiredViewAsType(source, R.id.rb_list_superSmall, "field 'rb_list_superSmall'", AppCompatRadioButton.class);
    target.rb_list_small = Utils.findRequiredViewAsType(source, R.id.rb_list_small, "field 'rb_list_small'", AppCompatRadioButton.class);
    target.rb_list_normal = Utils.findRequiredViewAsType(source, R.id.rb_list_normal, "field 'rb_list_normal'", AppCompatRadioButton.class);
    target.rb_list_large = Utils.findRequiredViewAsType(source, R.id.rb_list_large, "field 'rb_list_large'", AppCompatRadioButton.class);
    target.rb_list_superLarge = Utils.findRequiredViewAsType(source, R.id.rb_list_superLarge, "field 'rb_list_superLarge'", AppCompatRadioButton.class);
    // Looked up only for its click. DebouncingOnClickListener drops rapid repeats before
    // customFont applies its own throttle check.
    View view = Utils.findRequiredView(source, R.id.rl_settings_customFont, "method 'customFont'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.customFont();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    FontSettingActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rg_settings_fontSize = null;
    target.rb_settings_textSize_superSmall = null;
    target.rb_settings_textSize_small = null;
    target.rb_settings_textSize_normal = null;
    target.rb_settings_textSize_large = null;
    target.rb_settings_textSize_superLarge = null;
    target.tv_settings_fontSize = null;
    target.rg_list_fontSize = null;
    target.rb_list_superSmall = null;
    target.rb_list_small = null;
    target.rb_list_normal = null;
    target.rb_list_large = null;
    target.rb_list_superLarge = null;

    // Removing the listener releases the activity reference held by the anonymous click class.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}

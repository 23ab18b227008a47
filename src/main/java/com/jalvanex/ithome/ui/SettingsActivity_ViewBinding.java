/*
 * Binds SettingsActivity's layout views to its fields and connects its clickable rows to its
 * methods, then undoes both. The constructor looks up each view by resource id inside a source
 * view, which is the window's decor view by default, and assigns typed views to the activity's
 * fields. For each clickable row it attaches a debouncing listener that forwards the click to the
 * matching activity method, and keeps that view in a private field. unbind must be called exactly
 * once after construction; it nulls every field the constructor set and removes every listener it
 * attached.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomSwitch;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null after unbind, which is how a second
   * unbind call is detected.
   */
  private SettingsActivity target;

  /**
   * Views that received a click listener are kept in these fields only so unbind can remove the
   * listeners. Views that are only assigned to an activity field need no such reference.
   */
  private View viewSwitchAccount;

  private View viewLogout;

  private View viewUserCenter;

  private View viewLab;

  private View viewNightMode;

  private View viewDisplay;

  private View viewAdvance;

  private View viewClean;

  private View viewCheckUpgrade;

  private View viewOffline;

  private View viewSpeech;

  private View viewAutoClean;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Searches the whole window's decor view, so the activity's content view must already be set
    // when this runs. Otherwise the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    // Reused for each view that is both an activity field and a click target, so one lookup serves
    // both the cast and the listener.
    View view;
    // findRequiredViewAsType throws if the id is absent or the view is of another class. The
    // quoted text is used only in that error message.
    target.rl_settings_main = Utils.findRequiredViewAsType(source, R.id.rl_settings_main, "field 'rl_settings_main'", RelativeLayout.class);
    target.nsv_list = Utils.findRequiredViewAsType(source, R.id.nsv_list, "field 'nsv_list'", NestedScrollView.class);
    target.ll_settings_container = Utils.findRequiredViewAsType(source, R.id.ll_settings_container, "field 'll_settings_container'", LinearLayout.class);
    target.switch_autoClean = Utils.findRequiredViewAsType(source, R.id.switch_autoClean, "field 'switch_autoClean'", CustomSwitch.class);
    target.tv_settings_cacheSize = Utils.findRequiredViewAsType(source, R.id.tv_settings_cacheSize, "field 'tv_settings_cacheSize'", TextView.class);
    target.tv_settings_version = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tv_settings_version'", TextView.class);
    target.fl_settings_switch_account = Utils.findRequiredViewAsType(source, R.id.fl_settings_switch_account, "field 'fl_settings_switch_account'", FrameLayout.class);
    // The view is fetched untyped because it also gets a listener. castView then checks that it is
    // a TextView before the field is assigned.
    view = Utils.findRequiredView(source, R.id.tv_settings_switch_account, "field 'tv_settings_switch_account' and method 'switchAccount'");
    target.tv_settings_switch_account = Utils.castView(view, R.id.tv_settings_switch_account, "field 'tv_settings_switch_account'", TextView.class);
    viewSwitchAccount = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession. The
    // anonymous listener captures target, so the view keeps the activity reachable until unbind
    // clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchAccount();
      }
    });
    target.fl_settings_logout = Utils.findRequiredViewAsType(source, R.id.fl_settings_logout, "field 'fl_settings_logout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_settings_logout, "field 'tv_settings_logout' and method 'logout'");
    target.tv_settings_logout = Utils.castView(view, R.id.tv_settings_logout, "field 'tv_settings_logout'", TextView.class);
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_userCenter, "field 'rl_settings_userCenter' and method 'editProfile'");
    target.rl_settings_userCenter = Utils.castView(view, R.id.rl_settings_userCenter, "field 'rl_settings_userCenter'", RelativeLayout.class);
    viewUserCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editProfile();
      }
    });
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.tv_userId = Utils.findRequiredViewAsType(source, R.id.tv_userId, "field 'tv_userId'", TextView.class);
    target.tv_registerDate = Utils.findRequiredViewAsType(source, R.id.tv_registerDate, "field 'tv_registerDate'", TextView.class);
    // Bound as a plain View with no cast, so a view of any type with this id is accepted.
    target.divider_editProfile = Utils.findRequiredView(source, R.id.divider_editProfile, "field 'divider_editProfile'");
    target.tv_settings_offline = Utils.findRequiredViewAsType(source, R.id.tv_settings_offline, "field 'tv_settings_offline'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_settings_lab, "field 'rl_settings_lab' and method 'openLab'");
    target.rl_settings_lab = Utils.castView(view, R.id.rl_settings_lab, "field 'rl_settings_lab'", RelativeLayout.class);
    viewLab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openLab();
      }
    });
    // From here on, rows are bound only for their click method. The activity gets no field for
    // them, so this class holds the only reference to each of these views.
    view = Utils.findRequiredView(source, R.id.rl_settings_nightMode, "method 'nightModeSetting'");
    viewNightMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nightModeSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_display, "method 'display'");
    viewDisplay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.display();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_advance, "method 'advance'");
    viewAdvance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.advance();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_clean, "method 'cleanCache'");
    viewClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_checkUpgrade, "method 'checkUpgrade'");
    viewCheckUpgrade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUpgrade();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_offline, "method 'offline'");
    viewOffline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.offline();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_speech, "method 'speechSetting'");
    viewSpeech = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.speechSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_autoClean, "method 'autoClean'");
    viewAutoClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autoClean();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local first, so its fields can still be cleared after
    // this.target is set to null.
    SettingsActivity target = this.target;
    // A second call finds target already null and throws. Calling unbind twice is therefore an
    // error, not a harmless repeat.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulls the same fields the constructor assigned, in the same order.
    target.rl_settings_main = null;
    target.nsv_list = null;
    target.ll_settings_container = null;
    target.switch_autoClean = null;
    target.tv_settings_cacheSize = null;
    target.tv_settings_version = null;
    target.fl_settings_switch_account = null;
    target.tv_settings_switch_account = null;
    target.fl_settings_logout = null;
    target.tv_settings_logout = null;
    target.rl_settings_userCenter = null;
    target.iv_avatar = null;
    target.tv_nickname = null;
    target.tv_userId = null;
    target.tv_registerDate = null;
    target.divider_editProfile = null;
    target.tv_settings_offline = null;
    target.rl_settings_lab = null;

    // Removing each listener breaks the view-to-activity reference held by its closure. Nulling
    // the field afterwards drops this binding's own reference to the view.
    viewSwitchAccount.setOnClickListener(null);
    viewSwitchAccount = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewUserCenter.setOnClickListener(null);
    viewUserCenter = null;
    viewLab.setOnClickListener(null);
    viewLab = null;
    viewNightMode.setOnClickListener(null);
    viewNightMode = null;
    viewDisplay.setOnClickListener(null);
    viewDisplay = null;
    viewAdvance.setOnClickListener(null);
    viewAdvance = null;
    viewClean.setOnClickListener(null);
    viewClean = null;
    viewCheckUpgrade.setOnClickListener(null);
    viewCheckUpgrade = null;
    viewOffline.setOnClickListener(null);
    viewOffline = null;
    viewSpeech.setOnClickListener(null);
    viewSpeech = null;
    viewAutoClean.setOnClickListener(null);
    viewAutoClean = null;
  }
}

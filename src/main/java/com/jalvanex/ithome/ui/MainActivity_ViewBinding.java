/*
 * Connects MainActivity to the nineteen views of its layout, looking each one up by id and storing
 * it in the activity's field. It also wires two click handlers: the speech button calls
 * showHideSpeechSettingsView and the speech mask calls clickSpeechMask. The two clickable views
 * are kept here as well, so unbind can detach their listeners after clearing the activity's
 * fields. Every lookup is required, so a layout missing any of these ids makes construction throw,
 * and unbind may be called only once.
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalvanex.ithome.R;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a second call.
   */
  private MainActivity target;

  /**
   * Held only so that unbind can remove the click listener, which captures the activity.
   */
  private View speechFabView;

  private View speechMaskView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", RelativeLayout.class);
    target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
    target.rl_splash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'rl_splash'", RelativeLayout.class);
    target.iv_main_splash = Utils.findRequiredViewAsType(source, R.id.iv_main_splash, "field 'iv_main_splash'", ImageView.class);
    target.iv_main_logo = Utils.findRequiredViewAsType(source, R.id.iv_main_logo, "field 'iv_main_logo'", ImageView.class);
    target.iv_splash_slogan = Utils.findRequiredViewAsType(source, R.id.iv_splash_slogan, "field 'iv_splash_slogan'", ImageView.class);
    target.fl_main_videoContainer = Utils.findRequiredViewAsType(source, R.id.fl_main_videoContainer, "field 'fl_main_videoContainer'", FrameLayout.class);
    target.fl_skip = Utils.findRequiredViewAsType(source, R.id.fl_skip, "field 'fl_skip'", FrameLayout.class);
    target.tv_skip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tv_skip'", TextView.class);
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_main, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'mToolbar'", Toolbar.class);
    target.ll_main_bottom = Utils.findRequiredViewAsType(source, R.id.ll_main_bottom, "field 'll_main_bottom'", LinearLayout.class);
    target.mBottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'mBottomNavigation'", BottomNavigation.class);
    target.fl_splashGuide = Utils.findRequiredViewAsType(source, R.id.fl_splashGuide, "field 'fl_splashGuide'", FrameLayout.class);
    target.fl_speech = Utils.findRequiredViewAsType(source, R.id.fl_speech, "field 'fl_speech'", FrameLayout.class);
    // The speech button is found once, cast to FloatingActionButton for the field, and given a
    // debouncing listener that ignores rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.fab_speech, "field 'fab_speech' and method 'showHideSpeechSettingsView'");
    target.fab_speech = Utils.castView(view, R.id.fab_speech, "field 'fab_speech'", FloatingActionButton.class);
    speechFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHideSpeechSettingsView();
      }
    });
    target.tv_speechMask = Utils.findRequiredViewAsType(source, R.id.tv_speechMask, "field 'tv_speechMask'", TextView.class);
    // The mask is stored as a plain View with no cast, so any view type under this id is accepted.
    view = Utils.findRequiredView(source, R.id.view_speechMask, "field 'view_speechMask' and method 'clickSpeechMask'");
    target.view_speechMask = view;
    speechMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSpeechMask();
      }
    });
    // This is the last lookup; if it throws, the earlier fields have already been assigned on the
    // activity.
    target.rl_more_menu_container = Utils.findRequiredViewAsType(source, R.id.rl_more_menu_container, "field 'rl_more_menu_container'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // The local copy lets the method null the field first, so a repeated call throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_main = null;
    target.fl_share_placeholder = null;
    target.rl_splash = null;
    target.iv_main_splash = null;
    target.iv_main_logo = null;
    target.iv_splash_slogan = null;
    target.fl_main_videoContainer = null;
    target.fl_skip = null;
    target.tv_skip = null;
    target.mCoordinatorLayout = null;
    target.mToolbar = null;
    target.ll_main_bottom = null;
    target.mBottomNavigation = null;
    target.fl_splashGuide = null;
    target.fl_speech = null;
    target.fab_speech = null;
    target.tv_speechMask = null;
    target.view_speechMask = null;
    target.rl_more_menu_container = null;

    // Listeners are removed after the fields are cleared. The anonymous listeners hold the
    // activity, so leaving them in place would keep it reachable from these views.
    speechFabView.setOnClickListener(null);
    speechFabView = null;
    speechMaskView.setOnClickListener(null);
    speechMaskView = null;
  }
}

/*
 * Binds the views of KeywordManageActivity's layout into its fields and routes clicks on the
 * add-follow card to onBtnAdd; unbind later undoes both. The constructor must run after the
 * activity's content view is set, because every lookup is required and ButterKnife's Utils throws
 * if an id is missing or has the wrong type. unbind may be called only once, since a second call
 * throws.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

public class KeywordManageActivity_ViewBinding implements Unbinder {
  private KeywordManageActivity target;

  /**
   * Kept only so unbind can detach the card's click listener after the activity's own field has
   * been nulled.
   */
  private View addFollowView;

  @UiThread
  public KeywordManageActivity_ViewBinding(KeywordManageActivity target) {
    // Uses the window's decor view as the search root, so the lookups cover the whole activity
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KeywordManageActivity_ViewBinding(final KeywordManageActivity target, View source) {
    this.target = target;

    View view;
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    // The card needs both a field and a click handler, so it is found once as a plain View, cast
    // into the field and kept in addFollowView.
    view = Utils.findRequiredView(source, R.id.cv_add_follow, "field 'cv_add_follow' and method 'onBtnAdd'");
    target.cv_add_follow = Utils.castView(view, R.id.cv_add_follow, "field 'cv_add_follow'", CardView.class);
    addFollowView = view;
    // The debouncing listener drops repeat taps that arrive in quick succession, so one double tap
    // does not run onBtnAdd twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnAdd();
      }
    });
    target.tv_follow_state = Utils.findRequiredViewAsType(source, R.id.tv_follow_state, "field 'tv_follow_state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeywordManageActivity target = this.target;
    // Because target is nulled right after this check, any later call trips the check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.rl_content = null;
    target.cv_add_follow = null;
    target.tv_follow_state = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    addFollowView.setOnClickListener(null);
    addFollowView = null;
  }
}

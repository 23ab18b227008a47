/*
 * Binds the views of a user page layout into the fields of UserPageActivity2 and sends clicks on
 * the avatar to its onAvatarClick handler. The constructor looks up each id under a source view,
 * checks its type and stores it in the activity. unbind later nulls those same fields and detaches
 * the listener. The two calls form a pair: construct once after the layout exists, and call unbind
 * once when the views are no longer needed, because a second unbind throws.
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
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalvanex.ithome.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserPageActivity2_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind; a null target marks the bindings as
   * released.
   */
  private UserPageActivity2 target;

  /**
   * Kept so unbind can remove the click listener from the avatar view after the activity's field
   * has been nulled.
   */
  private View viewAvatar;

  @UiThread
  public UserPageActivity2_ViewBinding(UserPageActivity2 target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserPageActivity2_ViewBinding(final UserPageActivity2 target, View source) {
    this.target = target;

    // Each findRequiredViewAsType throws IllegalStateException, quoting the field text, when the
    // id is missing under source or the view is not of the given class. A layout change that drops
    // or retypes one of these ids therefore fails here, at bind time.
    target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
    target.rl_user_page = Utils.findRequiredViewAsType(source, R.id.rl_user_page, "field 'rl_user_page'", RelativeLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsing_toolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsing_toolbar'", CollapsingToolbarLayout.class);
    target.iv_banned = Utils.findRequiredViewAsType(source, R.id.iv_banned, "field 'iv_banned'", ImageView.class);
    target.vp_user_pager = Utils.findRequiredViewAsType(source, R.id.vp_user_pager, "field 'vp_user_pager'", ViewPager.class);
    target.fl_tabLayout = Utils.findRequiredViewAsType(source, R.id.fl_tabLayout, "field 'fl_tabLayout'", FrameLayout.class);
    target.tabLayout_user = Utils.findRequiredViewAsType(source, R.id.tabLayout_user, "field 'tabLayout_user'", SlidingTabLayout.class);
    View view;
    // The avatar is found once and then reused for the field, the saved listener view and the
    // click handler. Its id cat_avatar differs from the field name civ_user_avatar, so a rename
    // must change both.
    view = Utils.findRequiredView(source, R.id.cat_avatar, "field 'civ_user_avatar' and method 'onAvatarClick'");
    target.civ_user_avatar = Utils.castView(view, R.id.cat_avatar, "field 'civ_user_avatar'", CircleImageView.class);
    viewAvatar = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, which
    // forwards to the activity's onAvatarClick. The anonymous class captures target, which is why
    // unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClick();
      }
    });
    // tv_user_nick is filled from the id cat_title, not from an id that matches its name.
    target.tv_user_nick = Utils.findRequiredViewAsType(source, R.id.cat_title, "field 'tv_user_nick'", TextView.class);
    target.tv_user_id = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
    target.ll_user_medal_layout = Utils.findRequiredViewAsType(source, R.id.ll_user_medal_layout, "field 'll_user_medal_layout'", LinearLayout.class);
    target.tv_reg_time = Utils.findRequiredViewAsType(source, R.id.tv_reg_time, "field 'tv_reg_time'", TextView.class);
    target.tv_user_level = Utils.findRequiredViewAsType(source, R.id.tv_user_level, "field 'tv_user_level'", TextView.class);
    target.tv_user_prestige = Utils.findRequiredViewAsType(source, R.id.tv_user_prestige, "field 'tv_user_prestige'", TextView.class);
    target.iv_user_banner_bg = Utils.findRequiredViewAsType(source, R.id.iv_user_banner_bg, "field 'iv_user_banner_bg'", ImageView.class);
    // Bound as a plain View with no type check, so any view class may carry this id.
    target.iv_user_banner_mask = Utils.findRequiredView(source, R.id.iv_user_banner_mask, "field 'iv_user_banner_mask'");
    target.tv_userComment_id2 = Utils.findRequiredViewAsType(source, R.id.tv_userComment_id2, "field 'tv_userComment_id2'", TextView.class);
    target.iv_tag_rm = Utils.findRequiredViewAsType(source, R.id.iv_tag_rm, "field 'iv_tag_rm'", ImageView.class);
    target.iv_user_sex = Utils.findRequiredViewAsType(source, R.id.iv_user_sex, "field 'iv_user_sex'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and nulling this.target before anything else makes a second unbind hit the null
    // check and throw, instead of clearing everything twice.
    UserPageActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the view tree, so the activity must
    // not touch these fields after unbind.
    target.fl_share_placeholder = null;
    target.rl_user_page = null;
    target.appbar = null;
    target.toolbar = null;
    target.collapsing_toolbar = null;
    target.iv_banned = null;
    target.vp_user_pager = null;
    target.fl_tabLayout = null;
    target.tabLayout_user = null;
    target.civ_user_avatar = null;
    target.tv_user_nick = null;
    target.tv_user_id = null;
    target.ll_user_medal_layout = null;
    target.tv_reg_time = null;
    target.tv_user_level = null;
    target.tv_user_prestige = null;
    target.iv_user_banner_bg = null;
    target.iv_user_banner_mask = null;
    target.tv_userComment_id2 = null;
    target.iv_tag_rm = null;
    target.iv_user_sex = null;

    // Removing the listener drops the anonymous object that holds the activity, so the avatar view
    // no longer keeps it reachable.
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
  }
}

/*
 * Binds the user page views into the fields of UserPageActivity and connects four click targets to
 * its handlers: two avatar views both go to onAvatarClick, the account row to onITAccount and the
 * edit button to onEditInfo. The constructor finds each id under a source view, type-checks it and
 * stores it. unbind nulls the same fields and detaches all four listeners. Construction must
 * follow the activity setting its layout, and unbind may run only once, because it throws when the
 * target is already cleared. Several views come in pairs, such as the avatar, nickname, id and tag
 * views with a second id, and each member of a pair is bound separately.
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
import com.jalvanex.ithome.views.BorderTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserPageActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses a null here to detect a repeated
   * call.
   */
  private UserPageActivity target;

  /**
   * Each view that received a click listener is saved in one of these four fields, so unbind can
   * clear exactly those listeners.
   */
  private View viewAvatar;

  private View viewAvatar2;

  private View viewItAccount;

  private View viewEditInfo;

  @UiThread
  public UserPageActivity_ViewBinding(UserPageActivity target) {
    // Searches from the window's decor view, so the activity must have set its content view first,
    // or every required lookup below throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserPageActivity_ViewBinding(final UserPageActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes findRequiredViewAsType throw
    // IllegalStateException with the quoted field text, so layout changes surface here rather than
    // later as null fields.
    target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
    target.rl_user_page = Utils.findRequiredViewAsType(source, R.id.rl_user_page, "field 'rl_user_page'", RelativeLayout.class);
    // Stored as a plain View with no cast, so no particular view class is required at this id.
    target.view_statusBar = Utils.findRequiredView(source, R.id.view_statusBar, "field 'view_statusBar'");
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    // mCollapsingToolbarLayout is filled from the id collapsing_toolbar, and tv_user_nick below
    // from tv_nickname, so field names and ids do not match one to one.
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rl_toolbar_content = Utils.findRequiredViewAsType(source, R.id.rl_toolbar_content, "field 'rl_toolbar_content'", RelativeLayout.class);
    target.ll_user_meta = Utils.findRequiredViewAsType(source, R.id.ll_user_meta, "field 'll_user_meta'", LinearLayout.class);
    target.iv_user_banner_bg = Utils.findRequiredViewAsType(source, R.id.iv_user_banner_bg, "field 'iv_user_banner_bg'", ImageView.class);
    target.iv_user_banner_mask = Utils.findRequiredView(source, R.id.iv_user_banner_mask, "field 'iv_user_banner_mask'");
    target.vp_user_pager = Utils.findRequiredViewAsType(source, R.id.vp_user_pager, "field 'vp_user_pager'", ViewPager.class);
    target.fl_tabLayout = Utils.findRequiredViewAsType(source, R.id.fl_tabLayout, "field 'fl_tabLayout'", FrameLayout.class);
    target.tabLayout_user = Utils.findRequiredViewAsType(source, R.id.tabLayout_user, "field 'tabLayout_user'", SlidingTabLayout.class);
    View view;
    // The local view is reused for each clickable view: it is found once, cast into the field,
    // saved for unbind and then given its listener.
    view = Utils.findRequiredView(source, R.id.civ_avatar, "field 'civ_user_avatar' and method 'onAvatarClick'");
    target.civ_user_avatar = Utils.castView(view, R.id.civ_avatar, "field 'civ_user_avatar'", CircleImageView.class);
    viewAvatar = view;
    // The debouncing listener filters rapid repeated clicks before forwarding. The anonymous class
    // captures target, so it keeps the activity reachable until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClick();
      }
    });
    // The second avatar calls the same onAvatarClick, so both avatar views trigger the same
    // action.
    view = Utils.findRequiredView(source, R.id.civ_avatar2, "field 'civ_user_avatar2' and method 'onAvatarClick'");
    target.civ_user_avatar2 = Utils.castView(view, R.id.civ_avatar2, "field 'civ_user_avatar2'", CircleImageView.class);
    viewAvatar2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClick();
      }
    });
    target.tv_user_nick = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_user_nick'", TextView.class);
    target.tv_user_nick2 = Utils.findRequiredViewAsType(source, R.id.tv_nickname2, "field 'tv_user_nick2'", TextView.class);
    target.iv_tag_rm = Utils.findRequiredViewAsType(source, R.id.iv_tag_rm, "field 'iv_tag_rm'", ImageView.class);
    target.iv_tag_rm2 = Utils.findRequiredViewAsType(source, R.id.iv_tag_rm2, "field 'iv_tag_rm2'", ImageView.class);
    target.tv_user_id = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
    target.tv_user_id2 = Utils.findRequiredViewAsType(source, R.id.tv_user_id2, "field 'tv_user_id2'", TextView.class);
    target.iv_user_sex = Utils.findRequiredViewAsType(source, R.id.iv_user_sex, "field 'iv_user_sex'", ImageView.class);
    // ll_itAccount is both a bound field and the click target that forwards to onITAccount.
    view = Utils.findRequiredView(source, R.id.ll_itAccount, "field 'll_itAccount' and method 'onITAccount'");
    target.ll_itAccount = Utils.castView(view, R.id.ll_itAccount, "field 'll_itAccount'", LinearLayout.class);
    viewItAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onITAccount();
      }
    });
    target.tv_itAccount_name = Utils.findRequiredViewAsType(source, R.id.tv_itAccount_name, "field 'tv_itAccount_name'", TextView.class);
    target.iv_forbid_speak = Utils.findRequiredViewAsType(source, R.id.iv_forbid_speak, "field 'iv_forbid_speak'", ImageView.class);
    // castView requires a BorderTextView here and throws if the layout puts any other class at
    // btv_edit_info.
    view = Utils.findRequiredView(source, R.id.btv_edit_info, "field 'btv_edit_info' and method 'onEditInfo'");
    target.btv_edit_info = Utils.castView(view, R.id.btv_edit_info, "field 'btv_edit_info'", BorderTextView.class);
    viewEditInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditInfo();
      }
    });
    target.tv_user_level = Utils.findRequiredViewAsType(source, R.id.tv_user_level, "field 'tv_user_level'", TextView.class);
    target.tv_user_prestige = Utils.findRequiredViewAsType(source, R.id.tv_user_prestige, "field 'tv_user_prestige'", TextView.class);
    target.tv_reg_time = Utils.findRequiredViewAsType(source, R.id.tv_reg_time, "field 'tv_reg_time'", TextView.class);
    target.ll_user_medal_layout = Utils.findRequiredViewAsType(source, R.id.ll_user_medal_layout, "field 'll_user_medal_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking the target and then nulling the field makes a second call reach the throw instead of
    // nulling the fields again.
    UserPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity must not use any of them
    // after unbind.
    target.fl_share_placeholder = null;
    target.rl_user_page = null;
    target.view_statusBar = null;
    target.appbar = null;
    target.mCollapsingToolbarLayout = null;
    target.toolbar = null;
    target.rl_toolbar_content = null;
    target.ll_user_meta = null;
    target.iv_user_banner_bg = null;
    target.iv_user_banner_mask = null;
    target.vp_user_pager = null;
    target.fl_tabLayout = null;
    target.tabLayout_user = null;
    target.civ_user_avatar = null;
    target.civ_user_avatar2 = null;
    target.tv_user_nick = null;
    target.tv_user_nick2 = null;
    target.iv_tag_rm = null;
    target.iv_tag_rm2 = null;
    target.tv_user_id = null;
    target.tv_user_id2 = null;
    target.iv_user_sex = null;
    target.ll_itAccount = null;
    target.tv_itAccount_name = null;
    target.iv_forbid_speak = null;
    target.btv_edit_info = null;
    target.tv_user_level = null;
    target.tv_user_prestige = null;
    target.tv_reg_time = null;
    target.ll_user_medal_layout = null;

    // Each saved click view has its listener removed and its reference dropped, so none of the
    // four anonymous listeners keeps the activity reachable. All four are non-null at this point,
    // because the constructor either sets them or throws.
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewAvatar2.setOnClickListener(null);
    viewAvatar2 = null;
    viewItAccount.setOnClickListener(null);
    viewItAccount = null;
    viewEditInfo.setOnClickListener(null);
    viewEditInfo = null;
  }
}

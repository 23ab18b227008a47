/*
 * Binds the views of an ITAccountPageActivity layout onto the activity's fields and attaches four
 * click handlers, then undoes both on unbind. The two-argument constructor does the work: it looks
 * up each view by ID under a source root and casts it to the field's type. For clickable views it
 * also keeps the view in a private field so unbind can detach the listener later. unbind may run
 * only once; it clears the activity's view fields, removes each stored listener and drops every
 * reference it holds.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import de.hdodenhof.circleimageview.CircleImageView;

public class ITAccountPageActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private ITAccountPageActivity target;

  /**
   * Views that were given click listeners, kept only so unbind can remove those listeners and then
   * drop the views.
   */
  private View avatarView;
  private View avatar2View;
  private View followView;
  private View shareView;

  @UiThread
  public ITAccountPageActivity_ViewBinding(ITAccountPageActivity target) {
    // Uses the window's decor view as the search root, so every ID must exist somewhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ITAccountPageActivity_ViewBinding(final ITAccountPageActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws from ButterKnife if the ID is missing or the view is not of the requested
    // class. The quoted string names the field in that error, so a layout change fails here at
    // bind time rather than later as a null field.
    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.view_statusBar = Utils.findRequiredView(source, R.id.view_statusBar, "field 'view_statusBar'");
    target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rl_toolbar_content = Utils.findRequiredViewAsType(source, R.id.rl_toolbar_content, "field 'rl_toolbar_content'", RelativeLayout.class);
    target.ll_user_meta = Utils.findRequiredViewAsType(source, R.id.ll_user_meta, "field 'll_user_meta'", LinearLayout.class);
    target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.fl_list_container = Utils.findRequiredViewAsType(source, R.id.fl_list_container, "field 'fl_list_container'", FrameLayout.class);
    target.pb_page = Utils.findRequiredViewAsType(source, R.id.pb_page, "field 'pb_page'", ProgressViewMe.class);
    // Clickable views are first found as plain Views so the same instance can be cast into the
    // field and also kept for listener removal; the description names both the field and the
    // method for the error text.
    view = Utils.findRequiredView(source, R.id.civ_avatar, "field 'civ_avatar' and method 'onAvatarClick'");
    target.civ_avatar = Utils.castView(view, R.id.civ_avatar, "field 'civ_avatar'", CircleImageView.class);
    avatarView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself, so
    // a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClick();
      }
    });
    // The second avatar is bound the same way and routes to the same onAvatarClick handler, so
    // both avatars act alike on tap.
    view = Utils.findRequiredView(source, R.id.civ_avatar2, "field 'civ_avatar2' and method 'onAvatarClick'");
    target.civ_avatar2 = Utils.castView(view, R.id.civ_avatar2, "field 'civ_avatar2'", CircleImageView.class);
    avatar2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClick();
      }
    });
    target.iv_tag_it = Utils.findRequiredViewAsType(source, R.id.iv_tag_it, "field 'iv_tag_it'", ImageView.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.tv_itAccount_nickname = Utils.findRequiredViewAsType(source, R.id.tv_itAccount_nickname, "field 'tv_itAccount_nickname'", TextView.class);
    target.iv_tag_v = Utils.findRequiredViewAsType(source, R.id.iv_tag_v, "field 'iv_tag_v'", ImageView.class);
    target.tv_itAccount_memo = Utils.findRequiredViewAsType(source, R.id.tv_itAccount_memo, "field 'tv_itAccount_memo'", TextView.class);
    target.tv_itAccount_id = Utils.findRequiredViewAsType(source, R.id.tv_itAccount_id, "field 'tv_itAccount_id'", TextView.class);
    target.tv_itAccount_nickname2 = Utils.findRequiredViewAsType(source, R.id.tv_itAccount_nickname2, "field 'tv_itAccount_nickname2'", TextView.class);
    target.tv_itAccount_id2 = Utils.findRequiredViewAsType(source, R.id.tv_itAccount_id2, "field 'tv_itAccount_id2'", TextView.class);
    // A click on the follow card goes to the activity's onEditInfo method.
    view = Utils.findRequiredView(source, R.id.card_follow, "field 'card_follow' and method 'onEditInfo'");
    target.card_follow = Utils.castView(view, R.id.card_follow, "field 'card_follow'", CardView.class);
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditInfo();
      }
    });
    target.tv_follow_state = Utils.findRequiredViewAsType(source, R.id.tv_follow_state, "field 'tv_follow_state'", TextView.class);
    target.pb_follow = Utils.findRequiredViewAsType(source, R.id.pb_follow, "field 'pb_follow'", ProgressViewMe.class);
    target.ll_news_fans = Utils.findRequiredViewAsType(source, R.id.ll_news_fans, "field 'll_news_fans'", LinearLayout.class);
    target.tv_news_count = Utils.findRequiredViewAsType(source, R.id.tv_news_count, "field 'tv_news_count'", TextView.class);
    target.tv_news = Utils.findRequiredViewAsType(source, R.id.tv_news, "field 'tv_news'", TextView.class);
    target.tv_fans_count = Utils.findRequiredViewAsType(source, R.id.tv_fans_count, "field 'tv_fans_count'", TextView.class);
    target.tv_follower = Utils.findRequiredViewAsType(source, R.id.tv_follower, "field 'tv_follower'", TextView.class);
    target.view_divider_ver = Utils.findRequiredView(source, R.id.view_divider_ver, "field 'view_divider_ver'");
    // The share container has no field on the activity; it is looked up only to attach onShare,
    // and shareView is its only reference here.
    view = Utils.findRequiredView(source, R.id.fl_share, "method 'onShare'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShare();
      }
    });
  }

  /**
   * Subclasses that extend unbinding must still call this method.
   */
  @CallSuper
  @Override
  public void unbind() {
    ITAccountPageActivity target = this.target;
    // A null target means unbind already ran, so a second call throws here rather than failing on
    // the nulled listener views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_container = null;
    target.appbar = null;
    target.view_statusBar = null;
    target.fl_share_placeholder = null;
    target.toolbar = null;
    target.rl_toolbar_content = null;
    target.ll_user_meta = null;
    target.view_divider = null;
    target.mRecyclerView = null;
    target.fl_list_container = null;
    target.pb_page = null;
    target.civ_avatar = null;
    target.civ_avatar2 = null;
    target.iv_tag_it = null;
    target.iv_share = null;
    target.tv_itAccount_nickname = null;
    target.iv_tag_v = null;
    target.tv_itAccount_memo = null;
    target.tv_itAccount_id = null;
    target.tv_itAccount_nickname2 = null;
    target.tv_itAccount_id2 = null;
    target.card_follow = null;
    target.tv_follow_state = null;
    target.pb_follow = null;
    target.ll_news_fans = null;
    target.tv_news_count = null;
    target.tv_news = null;
    target.tv_fans_count = null;
    target.tv_follower = null;
    target.view_divider_ver = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // it reachable.
    avatarView.setOnClickListener(null);
    avatarView = null;
    avatar2View.setOnClickListener(null);
    avatar2View = null;
    followView.setOnClickListener(null);
    followView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}

/*
 * Connects LiveActivity to the views of its layout and wires click handlers to its methods, then
 * undoes both on request. The constructor looks up each view by id under a root view and assigns
 * it to a field of the activity. For clickable views it also installs a debouncing listener that
 * calls the matching activity method. Every view given a listener is also kept in a field of this
 * object, so unbind() can detach those listeners later. The constructor must run after the
 * activity's content view exists, and unbind() can succeed only once; a second call throws.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.LiveAppBarLayout;
import com.jalvanex.ithome.views.LiveCoordinatorLayout;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public class LiveActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses null here as its already-cleared marker.
   */
  private LiveActivity target;

  /**
   * Each view that received a click listener is kept here, including views with no matching
   * activity field, so unbind() can remove exactly those listeners.
   */
  private View collectButton;
  private View shareButton;
  private View editButton;
  private View writeCommentLayout;
  private View moreButton;
  private View videoBackButton;
  private View pipButton;
  private View fullscreenButton;
  private View playBigButton;
  private View playBigPlayButton;
  private View pauseBigButton;
  private View backButton;
  private View continuePlayButton;
  private View onlyImageTextButton;
  private View playControlButton;

  @UiThread
  public LiveActivity_ViewBinding(LiveActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set; otherwise the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveActivity_ViewBinding(final LiveActivity target, View source) {
    this.target = target;

    // Each required lookup throws with a message naming the quoted field when the id is absent
    // under source or the view is not of the given class. A layout change that drops or retypes
    // one of these ids therefore breaks the screen as soon as the binding is built.
    target.rl_live_content = Utils.findRequiredViewAsType(source, R.id.rl_live_content, "field 'rl_live_content'", RelativeLayout.class);
    target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_live, "field 'mCoordinatorLayout'", LiveCoordinatorLayout.class);
    target.tv_live_getLine = Utils.findRequiredViewAsType(source, R.id.tv_live_getLine, "field 'tv_live_getLine'", TextView.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appbar_live, "field 'mAppBar'", LiveAppBarLayout.class);
    target.mCToolBar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_live, "field 'mCToolBar'", CollapsingToolbarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_live, "field 'mToolbar'", Toolbar.class);
    target.iv_live_banner_bg = Utils.findRequiredViewAsType(source, R.id.iv_live_banner_bg, "field 'iv_live_banner_bg'", ImageView.class);
    // Bound as a plain View, so only the id's presence is checked, not its class.
    target.mBannerMaskView = Utils.findRequiredView(source, R.id.view_live_banner_mask, "field 'mBannerMaskView'");
    target.mSubTitleRL = Utils.findRequiredViewAsType(source, R.id.rl_live_subtitle, "field 'mSubTitleRL'", RelativeLayout.class);
    target.rl_live_tab = Utils.findRequiredViewAsType(source, R.id.rl_live_tab, "field 'rl_live_tab'", RelativeLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout_live, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_live, "field 'mViewPager'", ViewPager.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_live_bottomBar, "field 'mBottomBar'", RelativeLayout.class);
    target.mReverseIB = Utils.findRequiredViewAsType(source, R.id.ib_live_order, "field 'mReverseIB'", ImageButton.class);
    // Reused for each view that needs both a field and a click listener: it is found once, cast
    // for the field, stored for unbind(), then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.ib_live_collect, "field 'mCollectIB' and method 'collect'");
    target.mCollectIB = Utils.castView(view, R.id.ib_live_collect, "field 'mCollectIB'", ImageButton.class);
    collectButton = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a fast double tap on collect triggers collect() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collect();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_live_share, "field 'mShareIB' and method 'share'");
    target.mShareIB = Utils.castView(view, R.id.ib_live_share, "field 'mShareIB'", ImageButton.class);
    shareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_live_edit, "field 'mEditIB' and method 'edit'");
    target.mEditIB = Utils.castView(view, R.id.ib_live_edit, "field 'mEditIB'", ImageButton.class);
    editButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit();
      }
    });
    // A LinearLayout, not a button, takes the click here, so a tap anywhere inside that layout
    // calls writeComment().
    view = Utils.findRequiredView(source, R.id.ll_live_writeComment, "field 'mWriteCommentLL' and method 'writeComment'");
    target.mWriteCommentLL = Utils.castView(view, R.id.ll_live_writeComment, "field 'mWriteCommentLL'", LinearLayout.class);
    writeCommentLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.writeComment();
      }
    });
    target.mWriteCommentIV = Utils.findRequiredViewAsType(source, R.id.iv_live_writeComment, "field 'mWriteCommentIV'", ImageView.class);
    target.mWriteCommentTV = Utils.findRequiredViewAsType(source, R.id.tv_live_writeComment, "field 'mWriteCommentTV'", TextView.class);
    target.ll_live_bottom_right = Utils.findRequiredViewAsType(source, R.id.ll_live_bottom_right, "field 'll_live_bottom_right'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_live_more, "field 'ib_live_more' and method 'more'");
    target.ib_live_more = Utils.castView(view, R.id.ib_live_more, "field 'ib_live_more'", ImageButton.class);
    moreButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    target.rl_live_player = Utils.findRequiredViewAsType(source, R.id.rl_live_player, "field 'rl_live_player'", RelativeLayout.class);
    // The id rl_live_video must resolve to a FrameLayout in the layout, or this lookup throws
    // despite the id's prefix.
    target.mVideoFL = Utils.findRequiredViewAsType(source, R.id.rl_live_video, "field 'mVideoFL'", FrameLayout.class);
    target.mSimpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.videoPlayer_live, "field 'mSimpleExoPlayerView'", PlayerView.class);
    target.mVideoTitleRL = Utils.findRequiredViewAsType(source, R.id.exo_title_rl, "field 'mVideoTitleRL'", RelativeLayout.class);
    // Both exo_back here and ib_back further down route to the same videoBack() method.
    view = Utils.findRequiredView(source, R.id.exo_back, "field 'mVideoBackIB' and method 'videoBack'");
    target.mVideoBackIB = Utils.castView(view, R.id.exo_back, "field 'mVideoBackIB'", ImageButton.class);
    videoBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoBack();
      }
    });
    target.mVideoTitleTV = Utils.findRequiredViewAsType(source, R.id.exo_title, "field 'mVideoTitleTV'", TextView.class);
    target.exo_iv_live_greenPoint = Utils.findRequiredViewAsType(source, R.id.exo_iv_live_greenPoint, "field 'exo_iv_live_greenPoint'", ImageView.class);
    target.mVideoStateTV = Utils.findRequiredViewAsType(source, R.id.exo_state, "field 'mVideoStateTV'", TextView.class);
    target.mVideoTitleBehindTV = Utils.findRequiredViewAsType(source, R.id.tv_live_playerTitleBehind, "field 'mVideoTitleBehindTV'", TextView.class);
    target.mVideoStateBehindTV = Utils.findRequiredViewAsType(source, R.id.tv_live_playerStateBehind, "field 'mVideoStateBehindTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.exo_pip, "field 'exo_pip' and method 'pip'");
    target.exo_pip = Utils.castView(view, R.id.exo_pip, "field 'exo_pip'", ImageButton.class);
    pipButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pip();
      }
    });
    view = Utils.findRequiredView(source, R.id.exo_fullscreen, "field 'mFullscreenIB' and method 'fullscreen'");
    target.mFullscreenIB = Utils.castView(view, R.id.exo_fullscreen, "field 'mFullscreenIB'", ImageButton.class);
    fullscreenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fullscreen();
      }
    });
    target.view_live_playerPlaceHolder = Utils.findRequiredView(source, R.id.view_live_playerPlaceHolder, "field 'view_live_playerPlaceHolder'");
    target.mNoWifiRemindLL = Utils.findRequiredViewAsType(source, R.id.ll_live_noWifiRemind, "field 'mNoWifiRemindLL'", LinearLayout.class);
    target.mPlayerProgress = Utils.findRequiredViewAsType(source, R.id.pb_live_player, "field 'mPlayerProgress'", ProgressViewMe.class);
    target.mSourceSpinner = Utils.findRequiredViewAsType(source, R.id.exo_spinner_source, "field 'mSourceSpinner'", Spinner.class);
    target.mTimeBarLL = Utils.findRequiredViewAsType(source, R.id.exo_ll_progress, "field 'mTimeBarLL'", LinearLayout.class);
    // The ib_live_play_big view calls playBig(), while exo_play_big below calls play(); the two
    // similar ids lead to different activity methods.
    view = Utils.findRequiredView(source, R.id.ib_live_play_big, "field 'ib_live_play_big' and method 'playBig'");
    target.ib_live_play_big = Utils.castView(view, R.id.ib_live_play_big, "field 'ib_live_play_big'", ImageButton.class);
    playBigButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playBig();
      }
    });
    target.rl_no_video = Utils.findRequiredViewAsType(source, R.id.rl_no_video, "field 'rl_no_video'", RelativeLayout.class);
    target.tv_lived_title = Utils.findRequiredViewAsType(source, R.id.tv_lived_title, "field 'tv_lived_title'", TextView.class);
    target.tv_lived_tip = Utils.findRequiredViewAsType(source, R.id.tv_lived_tip, "field 'tv_lived_tip'", TextView.class);
    // Both exo_play_big and exo_play call play(), but only exo_play_big is also assigned to an
    // activity field.
    view = Utils.findRequiredView(source, R.id.exo_play_big, "field 'exo_play_big' and method 'play'");
    target.exo_play_big = Utils.castView(view, R.id.exo_play_big, "field 'exo_play_big'", ImageButton.class);
    playBigPlayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play();
      }
    });
    view = Utils.findRequiredView(source, R.id.exo_pause_big, "field 'exo_pause_big' and method 'pause'");
    target.exo_pause_big = Utils.castView(view, R.id.exo_pause_big, "field 'exo_pause_big'", ImageButton.class);
    pauseBigButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pause();
      }
    });
    target.iv_live_playerThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_live_playerThumbnail, "field 'iv_live_playerThumbnail'", ImageView.class);
    // From here on, views are bound only for their clicks. No activity field receives them, so the
    // binding fields are the only references this object keeps to them.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'videoBack'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_live_continuePlay, "method 'continuePlay'");
    continuePlayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continuePlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_live_onlyImageText, "method 'onlyImageText'");
    onlyImageTextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlyImageText();
      }
    });
    view = Utils.findRequiredView(source, R.id.exo_play, "method 'play'");
    playControlButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveActivity target = this.target;
    // Checking and clearing target first makes a second unbind() fail fast with an exception,
    // instead of dereferencing listener fields already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it no longer references views of the released layout.
    // Any later use of these fields from the activity meets null.
    target.rl_live_content = null;
    target.fl_share_placeholder = null;
    target.mCoordinatorLayout = null;
    target.tv_live_getLine = null;
    target.mAppBar = null;
    target.mCToolBar = null;
    target.mToolbar = null;
    target.iv_live_banner_bg = null;
    target.mBannerMaskView = null;
    target.mSubTitleRL = null;
    target.rl_live_tab = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mBottomBar = null;
    target.mReverseIB = null;
    target.mCollectIB = null;
    target.mShareIB = null;
    target.mEditIB = null;
    target.mWriteCommentLL = null;
    target.mWriteCommentIV = null;
    target.mWriteCommentTV = null;
    target.ll_live_bottom_right = null;
    target.ib_live_more = null;
    target.rl_live_player = null;
    target.mVideoFL = null;
    target.mSimpleExoPlayerView = null;
    target.mVideoTitleRL = null;
    target.mVideoBackIB = null;
    target.mVideoTitleTV = null;
    target.exo_iv_live_greenPoint = null;
    target.mVideoStateTV = null;
    target.mVideoTitleBehindTV = null;
    target.mVideoStateBehindTV = null;
    target.exo_pip = null;
    target.mFullscreenIB = null;
    target.view_live_playerPlaceHolder = null;
    target.mNoWifiRemindLL = null;
    target.mPlayerProgress = null;
    target.mSourceSpinner = null;
    target.mTimeBarLL = null;
    target.ib_live_play_big = null;
    target.rl_no_video = null;
    target.tv_lived_title = null;
    target.tv_lived_tip = null;
    target.exo_play_big = null;
    target.exo_pause_big = null;
    target.iv_live_playerThumbnail = null;

    // Detaching each listener drops the anonymous instances that capture the activity, so these
    // views no longer keep it reachable. Calling setOnClickListener on every field relies on the
    // constructor having assigned all of them.
    collectButton.setOnClickListener(null);
    collectButton = null;
    shareButton.setOnClickListener(null);
    shareButton = null;
    editButton.setOnClickListener(null);
    editButton = null;
    writeCommentLayout.setOnClickListener(null);
    writeCommentLayout = null;
    moreButton.setOnClickListener(null);
    moreButton = null;
    videoBackButton.setOnClickListener(null);
    videoBackButton = null;
    pipButton.setOnClickListener(null);
    pipButton = null;
    fullscreenButton.setOnClickListener(null);
    fullscreenButton = null;
    playBigButton.setOnClickListener(null);
    playBigButton = null;
    playBigPlayButton.setOnClickListener(null);
    playBigPlayButton = null;
    pauseBigButton.setOnClickListener(null);
    pauseBigButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
    continuePlayButton.setOnClickListener(null);
    continuePlayButton = null;
    onlyImageTextButton.setOnClickListener(null);
    onlyImageTextButton = null;
    playControlButton.setOnClickListener(null);
    playControlButton = null;
  }
}

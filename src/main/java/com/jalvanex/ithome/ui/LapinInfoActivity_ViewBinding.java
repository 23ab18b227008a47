/*
 * Connects a LapinInfoActivity's many view fields and seven click handlers to its layout, and
 * disconnects them in unbind. The constructor finds each required view by id under the source,
 * casting it where the field has a specific type, and assigns it to the activity. Clickable views
 * get a debouncing listener that calls an activity method and are also stored in private fields.
 * unbind uses those fields to remove the listeners after nulling the activity's fields. It must be
 * called at most once: the second call throws IllegalStateException.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class LapinInfoActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity; set to null by unbind, which uses the null to reject a repeated call.
   */
  private LapinInfoActivity target;

  /**
   * This field and the six below hold the views given click listeners, kept only so unbind can
   * detach them.
   */
  private View viewGetCoupon;

  private View viewBuy;

  private View viewHotLevel;

  private View viewShare;

  private View viewMore;

  private View viewComment;

  private View viewCollect;

  /**
   * The decor view is searched, so the activity's layout must be set before this constructor runs.
   */
  @UiThread
  public LapinInfoActivity_ViewBinding(LapinInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id or a view of the wrong type makes the lookup throw, with the description string
   * naming the field or method involved, so the layout and these casts must stay in step.
   */
  @UiThread
  public LapinInfoActivity_ViewBinding(final LapinInfoActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each view that is both stored in a field and given a listener,
    // keeping one object for both.
    View view;
    target.rl_lapinInfo_main = Utils.findRequiredViewAsType(source, R.id.rl_lapinInfo_main, "field 'rl_lapinInfo_main'", RelativeLayout.class);
    target.coordinator_lapinInfo = Utils.findRequiredViewAsType(source, R.id.coordinator_lapinInfo, "field 'coordinator_lapinInfo'", CoordinatorLayout.class);
    target.appBar_lapinInfo = Utils.findRequiredViewAsType(source, R.id.appBar_lapinInfo, "field 'appBar_lapinInfo'", AppBarLayout.class);
    target.toolbar_lapinInfo = Utils.findRequiredViewAsType(source, R.id.toolbar_lapinInfo, "field 'toolbar_lapinInfo'", Toolbar.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.fl_lapinInfo_content = Utils.findRequiredViewAsType(source, R.id.fl_lapinInfo_content, "field 'fl_lapinInfo_content'", FrameLayout.class);
    target.rl_lapinInfo_bottomBar = Utils.findRequiredViewAsType(source, R.id.rl_lapinInfo_bottomBar, "field 'rl_lapinInfo_bottomBar'", RelativeLayout.class);
    target.pb_lapinInfo = Utils.findRequiredViewAsType(source, R.id.pb_lapinInfo, "field 'pb_lapinInfo'", ProgressViewMe.class);
    target.fl_bottom_bg = Utils.findRequiredViewAsType(source, R.id.fl_bottom_bg, "field 'fl_bottom_bg'", FrameLayout.class);
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    target.fl_fab_getCoupon = Utils.findRequiredViewAsType(source, R.id.fl_fab_getCoupon, "field 'fl_fab_getCoupon'", FrameLayout.class);
    // Fetched untyped and then cast to FloatingActionButton, so the field and the listener share
    // the same instance.
    view = Utils.findRequiredView(source, R.id.fab_getCoupon, "field 'fab_getCoupon' and method 'getCoupon'");
    target.fab_getCoupon = Utils.castView(view, R.id.fab_getCoupon, "field 'fab_getCoupon'", FloatingActionButton.class);
    viewGetCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the captured constructor parameter, not this.target, so only removing this
        // listener in unbind stops further calls.
        target.getCoupon();
      }
    });
    target.tv_fab_getCoupon = Utils.findRequiredViewAsType(source, R.id.tv_fab_getCoupon, "field 'tv_fab_getCoupon'", TextView.class);
    target.fl_fab_buy = Utils.findRequiredViewAsType(source, R.id.fl_fab_buy, "field 'fl_fab_buy'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.fab_buy, "field 'fab_buy' and method 'buy'");
    target.fab_buy = Utils.castView(view, R.id.fab_buy, "field 'fab_buy'", FloatingActionButton.class);
    viewBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buy();
      }
    });
    target.tv_fab_buy = Utils.findRequiredViewAsType(source, R.id.tv_fab_buy, "field 'tv_fab_buy'", TextView.class);
    // The hot-level row is cast to LinearLayout; changing its type in the layout makes the cast
    // throw here.
    view = Utils.findRequiredView(source, R.id.ll_hotLevel, "field 'll_hotLevel' and method 'showHotLevelGradeView'");
    target.ll_hotLevel = Utils.castView(view, R.id.ll_hotLevel, "field 'll_hotLevel'", LinearLayout.class);
    viewHotLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHotLevelGradeView();
      }
    });
    target.iv_hotLevel = Utils.findRequiredViewAsType(source, R.id.iv_hotLevel, "field 'iv_hotLevel'", ImageView.class);
    target.tv_hotLevel = Utils.findRequiredViewAsType(source, R.id.tv_hotLevel, "field 'tv_hotLevel'", TextView.class);
    target.iv_comment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'iv_comment'", ImageView.class);
    target.tv_comment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.iv_collect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'iv_collect'", ImageView.class);
    target.tv_collect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tv_collect'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_share, "field 'ib_share' and method 'share'");
    target.ib_share = Utils.castView(view, R.id.ib_share, "field 'ib_share'", ImageButton.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_more, "field 'ib_more' and method 'more'");
    target.ib_more = Utils.castView(view, R.id.ib_more, "field 'ib_more'", ImageButton.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.more();
      }
    });
    target.rl_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
    // Kept as a plain View and given no listener here, so any click handling for it lives in the
    // activity.
    target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
    target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
    // fl_comment and fl_collect are bound for clicks only. The activity has no field for either
    // button.
    view = Utils.findRequiredView(source, R.id.fl_comment, "method 'openComment'");
    viewComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_collect, "method 'collect'");
    viewCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.collect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies and nulls target before doing anything else, so a later call fails the null check
    // even if this one stops partway.
    LapinInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every activity field the constructor set, leaving the activity without references to
    // these views.
    target.rl_lapinInfo_main = null;
    target.coordinator_lapinInfo = null;
    target.appBar_lapinInfo = null;
    target.toolbar_lapinInfo = null;
    target.tv_title = null;
    target.fl_lapinInfo_content = null;
    target.rl_lapinInfo_bottomBar = null;
    target.pb_lapinInfo = null;
    target.fl_bottom_bg = null;
    target.rl_bottom = null;
    target.fl_fab_getCoupon = null;
    target.fab_getCoupon = null;
    target.tv_fab_getCoupon = null;
    target.fl_fab_buy = null;
    target.fab_buy = null;
    target.tv_fab_buy = null;
    target.ll_hotLevel = null;
    target.iv_hotLevel = null;
    target.tv_hotLevel = null;
    target.iv_comment = null;
    target.tv_comment = null;
    target.iv_collect = null;
    target.tv_collect = null;
    target.ib_share = null;
    target.ib_more = null;
    target.rl_loadFail = null;
    target.view_reload = null;
    target.fl_share_placeholder = null;

    // No null checks are needed: a constructed binding always has all seven listener views
    // assigned. Detaching each listener drops the view's reference to the captured activity.
    viewGetCoupon.setOnClickListener(null);
    viewGetCoupon = null;
    viewBuy.setOnClickListener(null);
    viewBuy = null;
    viewHotLevel.setOnClickListener(null);
    viewHotLevel = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewComment.setOnClickListener(null);
    viewComment = null;
    viewCollect.setOnClickListener(null);
    viewCollect = null;
  }
}

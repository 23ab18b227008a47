/*
 * Wires the contribution overview screen to its activity. Every bound view is looked up under a
 * root view and stored in the activity's fields, and ten clickable views get listeners that call
 * the activity's handler methods. The two view-more labels are both a field and a click target, so
 * each is found once and then cast. Each clickable view is also kept in a private field of this
 * binding, because unbind needs it to detach the listener and eight of them are stored nowhere
 * else here. unbind may run only once, and after it the activity's fields are null.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalvanex.ithome.R;

public class ContributeGlanceActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets this to null, which is how a repeated unbind is
   * detected.
   */
  private ContributeGlanceActivity target;

  /**
   * Clickable views are held here so unbind can remove their listeners, and each pairs with one
   * setOnClickListener call in the constructor.
   */
  private View tvViewMore1Click;

  private View tvViewMore2Click;

  private View llIncomeMoneyView;

  private View llIncomeCoinView;

  private View llAdoptedListHeaderView;

  private View cvContributeLevelView;

  private View llContributeInCheckView;

  private View llContributeUnadoptedView;

  private View llCheckNormalView;

  private View llCheckDigestView;

  @UiThread
  public ContributeGlanceActivity_ViewBinding(ContributeGlanceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContributeGlanceActivity_ViewBinding(final ContributeGlanceActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable view: it holds the found view across the lookup, the optional cast
    // into a field and the listener assignment.
    View view;
    // Each lookup throws if the id is missing under source or the view is not of the given class,
    // and the quoted text names the field in that error.
    target.ctl_contribute = Utils.findRequiredViewAsType(source, R.id.ctl_contribute, "field 'ctl_contribute'", CollapsingToolbarLayout.class);
    target.rl_myFavo = Utils.findRequiredViewAsType(source, R.id.rl_myFavo, "field 'rl_myFavo'", RelativeLayout.class);
    target.appBar_myFavo = Utils.findRequiredViewAsType(source, R.id.appBar_myFavo, "field 'appBar_myFavo'", AppBarLayout.class);
    target.toolbar_myFavo = Utils.findRequiredViewAsType(source, R.id.toolbar_myFavo, "field 'toolbar_myFavo'", Toolbar.class);
    target.srl_refresh_tool = Utils.findRequiredViewAsType(source, R.id.srl_refresh_tool, "field 'srl_refresh_tool'", SwipeRefreshLayout.class);
    target.ncv_container = Utils.findRequiredViewAsType(source, R.id.ncv_container, "field 'ncv_container'", NestedScrollView.class);
    target.ll_info_container = Utils.findRequiredViewAsType(source, R.id.ll_info_container, "field 'll_info_container'", LinearLayout.class);
    target.tv_income_total = Utils.findRequiredViewAsType(source, R.id.tv_income_total, "field 'tv_income_total'", TextView.class);
    target.tv_coin_total = Utils.findRequiredViewAsType(source, R.id.tv_coin_total, "field 'tv_coin_total'", TextView.class);
    target.tv_income_total2 = Utils.findRequiredViewAsType(source, R.id.tv_income_total2, "field 'tv_income_total2'", TextView.class);
    target.tv_coin_total2 = Utils.findRequiredViewAsType(source, R.id.tv_coin_total2, "field 'tv_coin_total2'", TextView.class);
    target.tv_total_count = Utils.findRequiredViewAsType(source, R.id.tv_total_count, "field 'tv_total_count'", TextView.class);
    target.tv_current_level = Utils.findRequiredViewAsType(source, R.id.tv_current_level, "field 'tv_current_level'", TextView.class);
    target.tv_next_level = Utils.findRequiredViewAsType(source, R.id.tv_next_level, "field 'tv_next_level'", TextView.class);
    target.pb_level = Utils.findRequiredViewAsType(source, R.id.pb_level, "field 'pb_level'", ProgressBar.class);
    target.tv_left_count = Utils.findRequiredViewAsType(source, R.id.tv_left_count, "field 'tv_left_count'", TextView.class);
    target.tv_adopted_normal = Utils.findRequiredViewAsType(source, R.id.tv_adopted_normal, "field 'tv_adopted_normal'", TextView.class);
    target.tv_adopted_high_quality = Utils.findRequiredViewAsType(source, R.id.tv_adopted_high_quality, "field 'tv_adopted_high_quality'", TextView.class);
    target.tv_clue_normal = Utils.findRequiredViewAsType(source, R.id.tv_clue_normal, "field 'tv_clue_normal'", TextView.class);
    target.tv_clue_high_quality = Utils.findRequiredViewAsType(source, R.id.tv_clue_high_quality, "field 'tv_clue_high_quality'", TextView.class);
    target.iv_dot_adopted_normal = Utils.findRequiredViewAsType(source, R.id.iv_dot_adopted_normal, "field 'iv_dot_adopted_normal'", ImageView.class);
    target.iv_dot_adopted_high_quality = Utils.findRequiredViewAsType(source, R.id.iv_dot_adopted_high_quality, "field 'iv_dot_adopted_high_quality'", ImageView.class);
    target.iv_dot_clue_normal = Utils.findRequiredViewAsType(source, R.id.iv_dot_clue_normal, "field 'iv_dot_clue_normal'", ImageView.class);
    target.iv_dot_clue_high_quality = Utils.findRequiredViewAsType(source, R.id.iv_dot_clue_high_quality, "field 'iv_dot_clue_high_quality'", ImageView.class);
    // The three header views are kept as plain View, so no type check is made on them.
    target.v_header1 = Utils.findRequiredView(source, R.id.v_header1, "field 'v_header1'");
    target.v_header2 = Utils.findRequiredView(source, R.id.v_header2, "field 'v_header2'");
    target.v_header3 = Utils.findRequiredView(source, R.id.v_header3, "field 'v_header3'");
    target.tv_contribution_count_incheck = Utils.findRequiredViewAsType(source, R.id.tv_contribution_count_incheck, "field 'tv_contribution_count_incheck'", TextView.class);
    // Both lists must be RecyclerView or a subclass, and any other class under these ids fails the
    // cast.
    target.rcv_adopted_glance = Utils.findRequiredViewAsType(source, R.id.rcv_adopted_glance, "field 'rcv_adopted_glance'", RecyclerView.class);
    target.rcv_unadopted_glance = Utils.findRequiredViewAsType(source, R.id.rcv_unadopted_glance, "field 'rcv_unadopted_glance'", RecyclerView.class);
    // The description names both the field and the click method because one view serves both, and
    // castView then checks the type separately from the lookup.
    view = Utils.findRequiredView(source, R.id.tv_view_more1, "field 'tv_view_more1' and method 'viewMyContributeInCheck'");
    target.tv_view_more1 = Utils.castView(view, R.id.tv_view_more1, "field 'tv_view_more1'", TextView.class);
    // Kept so unbind can detach the listener, since the activity's own field is cleared
    // separately.
    tvViewMore1Click = view;
    // DebouncingOnClickListener drops taps that come in quick succession after one has been
    // accepted, so a fast double tap runs the handler once. p0 is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMyContributeInCheck();
      }
    });
    // Same pattern as the first view-more label, but bound to the unadopted handler.
    view = Utils.findRequiredView(source, R.id.tv_view_more2, "field 'tv_view_more2' and method 'viewMyContributeUnadopted'");
    target.tv_view_more2 = Utils.castView(view, R.id.tv_view_more2, "field 'tv_view_more2'", TextView.class);
    tvViewMore2Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMyContributeUnadopted();
      }
    });
    target.iv_tip_noPending = Utils.findRequiredViewAsType(source, R.id.iv_tip_noPending, "field 'iv_tip_noPending'", ImageView.class);
    target.iv_tip_noRefuse = Utils.findRequiredViewAsType(source, R.id.iv_tip_noRefuse, "field 'iv_tip_noRefuse'", ImageView.class);
    // From here on the views are click targets only: the description names just the method, and no
    // activity field receives them.
    view = Utils.findRequiredView(source, R.id.ll_income_money, "method 'viewMyRMBIncome'");
    llIncomeMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMyRMBIncome();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_income_coin, "method 'viewMyCoinIncome'");
    llIncomeCoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMyCoinIncome();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_adopted_list_header, "method 'viewMyCoinIncome'");
    llAdoptedListHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMyCoinIncome();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_contribute_level, "method 'viewContributeRules'");
    cvContributeLevelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewContributeRules();
      }
    });
    // This row and the first view-more label both call viewMyContributeInCheck, so a tap on either
    // runs the same handler.
    view = Utils.findRequiredView(source, R.id.ll_contribute_in_check, "method 'viewMyContributeInCheck'");
    llContributeInCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMyContributeInCheck();
      }
    });
    // Shares viewMyContributeUnadopted with the second view-more label.
    view = Utils.findRequiredView(source, R.id.ll_contribute_unadopted, "method 'viewMyContributeUnadopted'");
    llContributeUnadoptedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMyContributeUnadopted();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_check_normal, "method 'viewMyCheckedContributionNormal'");
    llCheckNormalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMyCheckedContributionNormal();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_check_digest, "method 'viewMyCheckedContributionDigest'");
    llCheckDigestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMyCheckedContributionDigest();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContributeGlanceActivity target = this.target;
    // Reading target into a local first lets the method test for a prior unbind and still clear
    // the activity's fields after this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the views be collected once the layout is gone, and any
    // later use fails at once with a NullPointerException.
    target.ctl_contribute = null;
    target.rl_myFavo = null;
    target.appBar_myFavo = null;
    target.toolbar_myFavo = null;
    target.srl_refresh_tool = null;
    target.ncv_container = null;
    target.ll_info_container = null;
    target.tv_income_total = null;
    target.tv_coin_total = null;
    target.tv_income_total2 = null;
    target.tv_coin_total2 = null;
    target.tv_total_count = null;
    target.tv_current_level = null;
    target.tv_next_level = null;
    target.pb_level = null;
    target.tv_left_count = null;
    target.tv_adopted_normal = null;
    target.tv_adopted_high_quality = null;
    target.tv_clue_normal = null;
    target.tv_clue_high_quality = null;
    target.iv_dot_adopted_normal = null;
    target.iv_dot_adopted_high_quality = null;
    target.iv_dot_clue_normal = null;
    target.iv_dot_clue_high_quality = null;
    target.v_header1 = null;
    target.v_header2 = null;
    target.v_header3 = null;
    target.tv_contribution_count_incheck = null;
    target.rcv_adopted_glance = null;
    target.rcv_unadopted_glance = null;
    target.tv_view_more1 = null;
    target.tv_view_more2 = null;
    target.iv_tip_noPending = null;
    target.iv_tip_noRefuse = null;

    // Removing each listener breaks the link from the view back to the activity, because the
    // anonymous listeners captured target. Without this, a view that outlives the activity would
    // keep it reachable.
    tvViewMore1Click.setOnClickListener(null);
    tvViewMore1Click = null;
    tvViewMore2Click.setOnClickListener(null);
    tvViewMore2Click = null;
    llIncomeMoneyView.setOnClickListener(null);
    llIncomeMoneyView = null;
    llIncomeCoinView.setOnClickListener(null);
    llIncomeCoinView = null;
    llAdoptedListHeaderView.setOnClickListener(null);
    llAdoptedListHeaderView = null;
    cvContributeLevelView.setOnClickListener(null);
    cvContributeLevelView = null;
    llContributeInCheckView.setOnClickListener(null);
    llContributeInCheckView = null;
    llContributeUnadoptedView.setOnClickListener(null);
    llContributeUnadoptedView = null;
    llCheckNormalView.setOnClickListener(null);
    llCheckNormalView = null;
    // The constructor sets each of these fields, so none is null on a first unbind after a
    // completed construction.
    llCheckDigestView.setOnClickListener(null);
    llCheckDigestView = null;
  }
}

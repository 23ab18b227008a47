/*
 * Connects AboutActivity's annotated fields and click methods to views in its window. The
 * constructor looks up each id, casts it where the activity declares a field, and attaches a
 * debouncing click listener that calls the matching activity method. Each view given a listener is
 * also kept here so unbind can detach it. unbind clears the activity's view fields and all
 * listeners, and may run once per binding.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private AboutActivity target;

  /**
   * This and the following View fields exist only so unbind can remove the listener set on each
   * view.
   */
  private View versionView;

  private View upgradeView;

  private View reviewView;

  private View weiboView;

  private View weixinView;

  private View splashView;

  private View shareView;

  private View businessView;

  private View siteHomepageView;

  private View companyHomepageView;

  private View usageTermsView;

  private View privacyView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Searches from the window's decor view, so the activity's content layout must already be
    // inflated when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is absent or the view has the wrong type; the quoted
    // text names the field or method in that error.
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mLogo'", ImageView.class);
    target.mContentLL = Utils.findRequiredViewAsType(source, R.id.ll_about, "field 'mContentLL'", LinearLayout.class);
    // The version text is both a field and a click target, so the view is looked up once, cast for
    // the field and given a listener.
    view = Utils.findRequiredView(source, R.id.txtVersion, "field 'mVersionTV' and method 'test'");
    target.mVersionTV = Utils.castView(view, R.id.txtVersion, "field 'mVersionTV'", TextView.class);
    versionView = view;
    // The anonymous listener captures target, which is why unbind has to remove it to release the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.test();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_upgrade, "field 'tv_upgrade' and method 'checkUpgrade'");
    target.tv_upgrade = Utils.castView(view, R.id.tv_upgrade, "field 'tv_upgrade'", TextView.class);
    upgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUpgrade();
      }
    });
    target.card_about1 = Utils.findRequiredViewAsType(source, R.id.card_about1, "field 'card_about1'", CardView.class);
    target.card_about2 = Utils.findRequiredViewAsType(source, R.id.card_about2, "field 'card_about2'", CardView.class);
    target.tv_copyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'tv_copyright'", TextView.class);
    target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
    // Rows bound only for clicks have no field in the activity; the view is stored here just so it
    // can be unbound.
    view = Utils.findRequiredView(source, R.id.ll_about_review, "method 'review'");
    reviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.review();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_weibo, "method 'weibo'");
    weiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weibo();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_weixin, "method 'weixin'");
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weixin();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_splash, "method 'splash'");
    splashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.splash();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_share, "method 'share'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_business, "method 'business'");
    businessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.business();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about_ithomeHomepage, "method 'ithomeHomepage'");
    siteHomepageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ithomeHomepage();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about_jalvanexHomepage, "method 'jalvanexHomepage'");
    companyHomepageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jalvanexHomepage();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about_usageTerms, "method 'usageTerms'");
    usageTermsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.usageTerms();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about_privacy, "method 'privacy'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views so they aren't held after unbinding.
    target.mLogo = null;
    target.mContentLL = null;
    target.mVersionTV = null;
    target.tv_upgrade = null;
    target.card_about1 = null;
    target.card_about2 = null;
    target.tv_copyright = null;
    target.fl_share_placeholder = null;

    // Removing each listener ends the path from the views back to the captured activity.
    versionView.setOnClickListener(null);
    versionView = null;
    upgradeView.setOnClickListener(null);
    upgradeView = null;
    reviewView.setOnClickListener(null);
    reviewView = null;
    weiboView.setOnClickListener(null);
    weiboView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
    splashView.setOnClickListener(null);
    splashView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    businessView.setOnClickListener(null);
    businessView = null;
    siteHomepageView.setOnClickListener(null);
    siteHomepageView = null;
    companyHomepageView.setOnClickListener(null);
    companyHomepageView = null;
    usageTermsView.setOnClickListener(null);
    usageTermsView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}

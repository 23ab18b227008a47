/*
 * Binds GoldMallActivity's web view, navigation buttons and share container, and wires four
 * buttons to the activity's back, forward, refresh and share methods. Each button's view is kept
 * here so that unbind can remove its click listener. Refresh and share have no matching activity
 * field. Every lookup is required, so a missing id or wrong type throws while binding. unbind
 * clears fields and listeners and throws if called a second time.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseWebView;

public class GoldMallActivity_ViewBinding implements Unbinder {
  private GoldMallActivity target;

  /**
   * Held only so unbind can clear the listeners; they are non-null after the constructor and null
   * after unbind.
   */
  private View backButtonView;
  private View forwardButtonView;
  private View refreshButtonView;
  private View shareButtonView;

  @UiThread
  public GoldMallActivity_ViewBinding(GoldMallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoldMallActivity_ViewBinding(final GoldMallActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_gold_mall, "field 'mWebView'", BaseWebView.class);
    View view;
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is an ImageButton.
    view = Utils.findRequiredView(source, R.id.ib_gold_mall_back, "field 'ib_gold_mall_back' and method 'back'");
    target.ib_gold_mall_back = Utils.castView(view, R.id.ib_gold_mall_back, "field 'ib_gold_mall_back'", ImageButton.class);
    backButtonView = view;
    // ButterKnife's debouncing listener drops a click that follows another too quickly, so rapid
    // taps do not trigger back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_gold_mall_forward, "field 'ib_gold_mall_forward' and method 'forward'");
    target.ib_gold_mall_forward = Utils.castView(view, R.id.ib_gold_mall_forward, "field 'ib_gold_mall_forward'", ImageButton.class);
    forwardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forward();
      }
    });
    target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
    // Bound only for its click; the activity keeps no field for the refresh button.
    view = Utils.findRequiredView(source, R.id.ib_gold_mall_refresh, "method 'refresh'");
    refreshButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_gold_mall_share, "method 'share'");
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoldMallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.ib_gold_mall_back = null;
    target.ib_gold_mall_forward = null;
    target.fl_share_placeholder = null;

    // Listeners are removed because they capture the activity; clearing them lets the views stop
    // holding the released activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    forwardButtonView.setOnClickListener(null);
    forwardButtonView = null;
    refreshButtonView.setOnClickListener(null);
    refreshButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}

/*
 * Binds WebActivity's toolbar, applet button bar, progress bar and web view into its fields, and
 * attaches debounced click handlers to eight buttons, undoing both on unbind. Six toolbar buttons
 * and two applet buttons are both stored on the activity and wired to a method, so each is looked
 * up once and then cast. The constructor needs the full layout inflated because every lookup is
 * required. unbind clears the activity's fields, detaches the listeners, and throws if called
 * again.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.ScrollListenWebView;
import com.jalvanex.ithome.views.WebViewProgressBar;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  /**
   * Views that carry a click listener are kept here so unbind can remove each listener; the other
   * bound views are reachable only through the activity's fields.
   */
  private View backwardView;

  private View forwardView;

  private View shareView;

  private View refreshView;

  private View browserView;

  private View closeView;

  private View appletMenuView;

  private View appletCloseView;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    // Binds against the decor view, so every id is searched across the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    // The target is stored so unbind can clear its fields later and can detect a repeated call.
    this.target = target;

    View view;
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RelativeLayout.class);
    target.appBar_web = Utils.findRequiredViewAsType(source, R.id.appBar_web, "field 'appBar_web'", AppBarLayout.class);
    target.rl_toolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rl_toolbar'", LinearLayout.class);
    target.ll_buttons = Utils.findRequiredViewAsType(source, R.id.ll_buttons, "field 'll_buttons'", LinearLayout.class);
    // The view is looked up untyped first because the same view is both stored in a field and
    // given a listener; the description names both uses, so a missing view reports each of them.
    view = Utils.findRequiredView(source, R.id.ib_web_backward, "field 'ib_web_backward' and method 'backward'");
    // castView checks that the view is an ImageButton and throws with the field description if
    // not, so changing the widget type in the layout fails here at bind time.
    target.ib_web_backward = Utils.castView(view, R.id.ib_web_backward, "field 'ib_web_backward'", ImageButton.class);
    backwardView = view;
    // The debounced listener forwards a tap to backward(), ignoring repeat taps that arrive before
    // the first has been dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backward();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_web_forward, "field 'ib_web_forward' and method 'forward'");
    target.ib_web_forward = Utils.castView(view, R.id.ib_web_forward, "field 'ib_web_forward'", ImageButton.class);
    forwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forward();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_web_share, "field 'ib_web_share' and method 'share'");
    target.ib_web_share = Utils.castView(view, R.id.ib_web_share, "field 'ib_web_share'", ImageButton.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_web_refresh, "field 'ib_web_refresh' and method 'refresh'");
    target.ib_web_refresh = Utils.castView(view, R.id.ib_web_refresh, "field 'ib_web_refresh'", ImageButton.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_web_browser, "field 'ib_web_browser' and method 'browser'");
    target.ib_web_browser = Utils.castView(view, R.id.ib_web_browser, "field 'ib_web_browser'", ImageButton.class);
    browserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.browser();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_web_close, "field 'ib_web_close' and method 'close'");
    target.ib_web_close = Utils.castView(view, R.id.ib_web_close, "field 'ib_web_close'", ImageButton.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    // The options button is bound as a field only; no click handler is attached here, so any
    // listener for it must be set by the activity itself.
    target.ib_web_options = Utils.findRequiredViewAsType(source, R.id.ib_web_options, "field 'ib_web_options'", ImageButton.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rl_buttons_applet = Utils.findRequiredViewAsType(source, R.id.rl_buttons_applet, "field 'rl_buttons_applet'", RelativeLayout.class);
    // The applet menu and close areas are FrameLayouts whose clicks go to mpMenu and mpClose;
    // iv_applet_menu and iv_applet_close are bound separately below, without listeners.
    view = Utils.findRequiredView(source, R.id.fl_applet_menu, "field 'fl_applet_menu' and method 'mpMenu'");
    target.fl_applet_menu = Utils.castView(view, R.id.fl_applet_menu, "field 'fl_applet_menu'", FrameLayout.class);
    appletMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mpMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_applet_close, "field 'fl_applet_close' and method 'mpClose'");
    target.fl_applet_close = Utils.castView(view, R.id.fl_applet_close, "field 'fl_applet_close'", FrameLayout.class);
    appletCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mpClose();
      }
    });
    target.iv_applet_menu = Utils.findRequiredViewAsType(source, R.id.iv_applet_menu, "field 'iv_applet_menu'", ImageView.class);
    target.iv_applet_close = Utils.findRequiredViewAsType(source, R.id.iv_applet_close, "field 'iv_applet_close'", ImageView.class);
    target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
    // nonVideoLayout is bound as a SwipeRefreshLayout, so the cast fails at bind time if the
    // layout declares a different widget for this id.
    target.nonVideoLayout = Utils.findRequiredViewAsType(source, R.id.nonVideoLayout, "field 'nonVideoLayout'", SwipeRefreshLayout.class);
    target.view_js_sdk_loading_dialog = Utils.findRequiredView(source, R.id.view_js_sdk_loading_dialog, "field 'view_js_sdk_loading_dialog'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", WebViewProgressBar.class);
    // The field is named webContent but its layout id is webViewContent, so renaming either side
    // must keep this pairing.
    target.webContent = Utils.findRequiredViewAsType(source, R.id.webViewContent, "field 'webContent'", ScrollListenWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // A repeat call finds target null and throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field drops the activity's references to the layout's views.
    target.content = null;
    target.appBar_web = null;
    target.rl_toolbar = null;
    target.ll_buttons = null;
    target.ib_web_backward = null;
    target.ib_web_forward = null;
    target.ib_web_share = null;
    target.ib_web_refresh = null;
    target.ib_web_browser = null;
    target.ib_web_close = null;
    target.ib_web_options = null;
    target.tv_title = null;
    target.rl_buttons_applet = null;
    target.fl_applet_menu = null;
    target.fl_applet_close = null;
    target.iv_applet_menu = null;
    target.iv_applet_close = null;
    target.view_divider = null;
    target.fl_share_placeholder = null;
    target.nonVideoLayout = null;
    target.view_js_sdk_loading_dialog = null;
    target.progressBar = null;
    target.webContent = null;

    // Each listener is removed before its view is dropped, because the anonymous listener holds
    // the activity and would keep it reachable through the view.
    backwardView.setOnClickListener(null);
    backwardView = null;
    forwardView.setOnClickListener(null);
    forwardView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    browserView.setOnClickListener(null);
    browserView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    appletMenuView.setOnClickListener(null);
    appletMenuView = null;
    appletCloseView.setOnClickListener(null);
    appletCloseView = null;
  }
}

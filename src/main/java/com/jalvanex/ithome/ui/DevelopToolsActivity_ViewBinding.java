/*
 * Wires DevelopToolsActivity's annotated fields and click methods to the views of its layout. The
 * constructor finds each required view by id under source and assigns it to the target's field.
 * For each clickable row it also keeps the view and installs a DebouncingOnClickListener that
 * calls the matching target method. unbind undoes this: it clears the target's fields, detaches
 * every listener and drops the stored views, and a second call throws. It must be built after the
 * layout is inflated, since a missing id makes the lookups throw.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomSwitch;

public class DevelopToolsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
   */
  private DevelopToolsActivity target;

  /**
   * Clickable row views are kept only so unbind can remove their listeners; each is set once in
   * the constructor.
   */
  private View viewChangeLiveState;

  private View viewDebugMode;

  private View viewGenScheme;

  private View viewTestAutoAd;

  private View viewTestCoinExchange;

  private View viewTestDeviceId;

  private View viewTestImgMode;

  private View viewTestItAccount;

  private View viewTestJssdk;

  private View viewTestNewsDetail;

  private View viewTestResetApi;

  private View viewTestScheme;

  private View viewTestSplash;

  private View viewTestUserHash;

  /**
   * Uses the window's decor view as the search root, so any id in the activity's whole view tree
   * can be found; the content layout must already be inflated.
   */
  @UiThread
  public DevelopToolsActivity_ViewBinding(DevelopToolsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DevelopToolsActivity_ViewBinding(final DevelopToolsActivity target, View source) {
    this.target = target;

    // Reused for every click row: found, stored in its field, then given its listener.
    View view;
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
    target.mContentLL = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContentLL'", LinearLayout.class);
    target.tv_debug_mode = Utils.findRequiredViewAsType(source, R.id.tv_debug_mode, "field 'tv_debug_mode'", TextView.class);
    target.tv_img_mode = Utils.findRequiredViewAsType(source, R.id.tv_img_mode, "field 'tv_img_mode'", TextView.class);
    target.tv_live_state = Utils.findRequiredViewAsType(source, R.id.tv_live_state, "field 'tv_live_state'", TextView.class);
    target.tv_system_info = Utils.findRequiredViewAsType(source, R.id.tv_system_info, "field 'tv_system_info'", TextView.class);
    target.switch_news_list_web_item_debug = Utils.findRequiredViewAsType(source, R.id.switch_news_list_web_item_debug, "field 'switch_news_list_web_item_debug'", CustomSwitch.class);
    target.switch_main_grey = Utils.findRequiredViewAsType(source, R.id.switch_main_grey, "field 'switch_main_grey'", CustomSwitch.class);
    target.switch_news_bottom_ad = Utils.findRequiredViewAsType(source, R.id.switch_news_bottom_ad, "field 'switch_news_bottom_ad'", CustomSwitch.class);
    target.switch_self_ad = Utils.findRequiredViewAsType(source, R.id.switch_self_ad, "field 'switch_self_ad'", CustomSwitch.class);
    view = Utils.findRequiredView(source, R.id.rl_debug_mode, "method 'debug'");
    viewDebugMode = view;
    // The debouncing listener drops repeat taps that arrive before it re-enables itself on the
    // main thread, so a quick double tap runs debug only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.debug();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_test_splash, "method 'splash'");
    viewTestSplash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.splash();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_test_scheme, "method 'scheme'");
    viewTestScheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scheme();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_gen_scheme, "method 'schemeGen'");
    viewGenScheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.schemeGen();
      }
    });
    // The id rl_test_it_account maps to clickITHao; the description string carries that method
    // name for the lookup error.
    view = Utils.findRequiredView(source, R.id.rl_test_it_account, "method 'clickITHao'");
    viewTestItAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickITHao();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_test_jssdk, "method 'jssdk'");
    viewTestJssdk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.jssdk();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_test_reset_api, "method 'resetApi'");
    viewTestResetApi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetApi();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_test_img_mode, "method 'changeImgMode'");
    viewTestImgMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeImgMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_test_deviceId, "method 'deviceId'");
    viewTestDeviceId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deviceId();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_test_userhash, "method 'copyUserHash'");
    viewTestUserHash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copyUserHash();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_test_news_detail, "method 'newsDetailTest'");
    viewTestNewsDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.newsDetailTest();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_test_autoAd, "method 'autoAd'");
    viewTestAutoAd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.autoAd();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_test_coin_exchange, "method 'coinExchange'");
    viewTestCoinExchange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.coinExchange();
      }
    });
    // Adding a row means adding a field, a block like this one and the matching two lines in
    // unbind; the description string must name the method for the error message.
    view = Utils.findRequiredView(source, R.id.rl_change_live_state, "method 'changeLiveState'");
    viewChangeLiveState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeLiveState();
      }
    });
  }

  /**
   * Copies target to a local and nulls the field before clearing, so a second call finds null and
   * throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    DevelopToolsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's bound fields are null, so any code reading them later must expect
    // null.
    target.sv = null;
    target.mContentLL = null;
    target.tv_debug_mode = null;
    target.tv_img_mode = null;
    target.tv_live_state = null;
    target.tv_system_info = null;
    target.switch_news_list_web_item_debug = null;
    target.switch_main_grey = null;
    target.switch_news_bottom_ad = null;
    target.switch_self_ad = null;

    // Each listener captures target, so detaching them stops the row views from keeping the
    // activity reachable through this binding.
    viewDebugMode.setOnClickListener(null);
    viewDebugMode = null;
    viewTestSplash.setOnClickListener(null);
    viewTestSplash = null;
    viewTestScheme.setOnClickListener(null);
    viewTestScheme = null;
    viewGenScheme.setOnClickListener(null);
    viewGenScheme = null;
    viewTestItAccount.setOnClickListener(null);
    viewTestItAccount = null;
    viewTestJssdk.setOnClickListener(null);
    viewTestJssdk = null;
    viewTestResetApi.setOnClickListener(null);
    viewTestResetApi = null;
    viewTestImgMode.setOnClickListener(null);
    viewTestImgMode = null;
    viewTestDeviceId.setOnClickListener(null);
    viewTestDeviceId = null;
    viewTestUserHash.setOnClickListener(null);
    viewTestUserHash = null;
    viewTestNewsDetail.setOnClickListener(null);
    viewTestNewsDetail = null;
    viewTestAutoAd.setOnClickListener(null);
    viewTestAutoAd = null;
    viewTestCoinExchange.setOnClickListener(null);
    viewTestCoinExchange = null;
    viewChangeLiveState.setOnClickListener(null);
    viewChangeLiveState = null;
  }
}

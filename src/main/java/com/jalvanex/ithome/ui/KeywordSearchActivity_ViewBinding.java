/*
 * Binds KeywordSearchActivity's views by id and routes clicks on the clear, search and back frames
 * to clear, search and close; unbind reverses this. fl_search_clear is both a field and a click
 * target, while fl_search and fl_search_back are looked up only to attach listeners, so here only
 * their View references are kept. Every lookup is required, so the layout must contain each id.
 * unbind may run once, and a second call throws.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

public class KeywordSearchActivity_ViewBinding implements Unbinder {
  private KeywordSearchActivity target;

  /**
   * clearView, searchView and backView are kept only so that unbind can remove their listeners.
   */
  private View clearView;

  private View searchView;

  private View backView;

  @UiThread
  public KeywordSearchActivity_ViewBinding(KeywordSearchActivity target) {
    // Uses the window's decor view as the search root, so the lookups cover the whole activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KeywordSearchActivity_ViewBinding(final KeywordSearchActivity target, View source) {
    this.target = target;

    View view;
    target.coordinator_keyword = Utils.findRequiredViewAsType(source, R.id.coordinator_keyword, "field 'coordinator_keyword'", CoordinatorLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    target.iv_search_back = Utils.findRequiredViewAsType(source, R.id.iv_search_back, "field 'iv_search_back'", ImageView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    // Found once as a plain View, so the same instance is cast into the field and also receives
    // the click listener.
    view = Utils.findRequiredView(source, R.id.fl_search_clear, "field 'fl_search_clear' and method 'clear'");
    target.fl_search_clear = Utils.castView(view, R.id.fl_search_clear, "field 'fl_search_clear'", FrameLayout.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clear();
      }
    });
    target.iv_search_clear = Utils.findRequiredViewAsType(source, R.id.iv_search_clear, "field 'iv_search_clear'", ImageView.class);
    target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fl_search, "method 'search'");
    searchView = view;
    // The debouncing listener drops rapid repeat taps, so one double tap does not start two
    // searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_search_back, "method 'close'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KeywordSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is nulled right after this check, any later call trips the check.
    this.target = null;

    target.coordinator_keyword = null;
    target.appBar = null;
    target.ll_search = null;
    target.iv_search_back = null;
    target.et_search = null;
    target.fl_search_clear = null;
    target.iv_search_clear = null;
    target.iv_search = null;

    // Each anonymous listener holds the activity, so removing the listeners releases it from these
    // views.
    clearView.setOnClickListener(null);
    clearView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

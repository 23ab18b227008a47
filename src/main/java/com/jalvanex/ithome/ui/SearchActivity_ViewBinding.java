/*
 * Binds the views of a search screen to fields of a SearchActivity and wires six clickable views
 * to its handler methods, then undoes both in unbind. The constructor looks up each view by
 * resource id under a root view, casts it to the field's type and assigns it to the activity. Each
 * clickable view is also kept in a private field here so that unbind can detach its listener
 * later. The constructor must run before unbind, and unbind may run only once; a second call
 * throws.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomScrollViewPager;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views. It is set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  private SearchActivity target;

  /**
   * These six fields hold the clickable views only so unbind can remove their listeners. The back
   * and qrcode views are referenced nowhere else.
   */
  private View goToReadHistoryView;

  private View backView;

  private View maskView;

  private View clearSearchHistoryView;

  private View clearView;

  private View qrcodeView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the search root, so ids are found anywhere in the activity's
    // layout, provided the content view has already been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has the wrong type. The
    // description string only names the field in that error.
    target.appBar_search = Utils.findRequiredViewAsType(source, R.id.appBar_search, "field 'appBar_search'", AppBarLayout.class);
    target.tabLayout_search = Utils.findRequiredViewAsType(source, R.id.tabLayout_search, "field 'tabLayout_search'", SlidingTabLayout.class);
    target.vp_search = Utils.findRequiredViewAsType(source, R.id.vp_search, "field 'vp_search'", CustomScrollViewPager.class);
    // The mask is bound as a plain View, so the same untyped reference goes to both this field and
    // the activity.
    maskView = Utils.findRequiredView(source, R.id.view_search_mask, "field 'view_search_mask' and method 'clickMask'");
    target.view_search_mask = maskView;
    // Each listener captures the final target and forwards the click to the matching activity
    // method; the debouncing base class filters rapid repeat clicks.
    maskView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickMask();
      }
    });
    target.card_search = Utils.findRequiredViewAsType(source, R.id.card_search, "field 'card_search'", CardView.class);
    target.linearLayout_search = Utils.findRequiredViewAsType(source, R.id.linearLayout_search, "field 'linearLayout_search'", LinearLayout.class);
    target.iv_search_back = Utils.findRequiredViewAsType(source, R.id.iv_search_back, "field 'iv_search_back'", ImageView.class);
    // The field name and the layout id differ here; the error message uses the field name.
    target.et_search = Utils.findRequiredViewAsType(source, R.id.edit_text_search, "field 'et_search'", EditText.class);
    clearView = Utils.findRequiredView(source, R.id.fl_search_clear, "field 'fl_search_clear' and method 'clear'");
    // castView returns the same object as clearView, typed as a FrameLayout for the field, while
    // the untyped reference stays here for listener removal.
    target.fl_search_clear = Utils.castView(clearView, R.id.fl_search_clear, "field 'fl_search_clear'", FrameLayout.class);
    clearView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clear();
      }
    });
    target.iv_search_clear = Utils.findRequiredViewAsType(source, R.id.iv_search_clear, "field 'iv_search_clear'", ImageView.class);
    target.iv_search_qrcode = Utils.findRequiredViewAsType(source, R.id.iv_search_qrcode, "field 'iv_search_qrcode'", ImageView.class);
    target.view_search_divider = Utils.findRequiredView(source, R.id.line_divider, "field 'view_search_divider'");
    target.tv_main_searchSuggest = Utils.findRequiredViewAsType(source, R.id.tv_main_searchSuggest, "field 'tv_main_searchSuggest'", TextView.class);
    // The view with id listView_history is bound as a RecyclerView.
    target.rv_search_history = Utils.findRequiredViewAsType(source, R.id.listView_history, "field 'rv_search_history'", RecyclerView.class);
    clearSearchHistoryView = Utils.findRequiredView(source, R.id.tv_main_clearSearchHistory, "field 'tv_main_clearSearchHistory' and method 'clearSearchHistory'");
    target.tv_main_clearSearchHistory = Utils.castView(clearSearchHistoryView, R.id.tv_main_clearSearchHistory, "field 'tv_main_clearSearchHistory'", TextView.class);
    clearSearchHistoryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clearSearchHistory();
      }
    });
    target.tv_main_searchHistory_tag = Utils.findRequiredViewAsType(source, R.id.tv_main_searchHistory_tag, "field 'tv_main_searchHistory_tag'", TextView.class);
    target.tv_main_readHistory_tag = Utils.findRequiredViewAsType(source, R.id.tv_main_readHistory_tag, "field 'tv_main_readHistory_tag'", TextView.class);
    target.rv_main_readHistory = Utils.findRequiredViewAsType(source, R.id.rv_main_readHistory, "field 'rv_main_readHistory'", RecyclerView.class);
    target.tv_main_hotSearch = Utils.findRequiredViewAsType(source, R.id.tv_main_hotSearch, "field 'tv_main_hotSearch'", TextView.class);
    target.rv_main_hotSearch = Utils.findRequiredViewAsType(source, R.id.rv_main_hotSearch, "field 'rv_main_hotSearch'", RecyclerView.class);
    goToReadHistoryView = Utils.findRequiredView(source, R.id.tv_main_goToReadHistory, "field 'tv_main_goToReadHistory' and method 'goToReadHistory'");
    target.tv_main_goToReadHistory = Utils.castView(goToReadHistoryView, R.id.tv_main_goToReadHistory, "field 'tv_main_goToReadHistory'", TextView.class);
    goToReadHistoryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToReadHistory();
      }
    });
    target.sv_search_container = Utils.findRequiredViewAsType(source, R.id.sv_search_container, "field 'sv_search_container'", ScrollView.class);
    target.fl_search_view = Utils.findRequiredViewAsType(source, R.id.fl_search, "field 'fl_search_view'", FrameLayout.class);
    target.fl_search_bar = Utils.findRequiredViewAsType(source, R.id.fl_search_bar, "field 'fl_search_bar'", AppBarLayout.class);
    target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
    // The back and qrcode views have no activity field; they are bound only to attach click
    // handlers, so the description names just the method.
    backView = Utils.findRequiredView(source, R.id.fl_search_back, "method 'close'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.close();
      }
    });
    qrcodeView = Utils.findRequiredView(source, R.id.fl_search_qrcode, "method 'qrcode'");
    qrcodeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.qrcode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Guards against a second unbind, after target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the binding's own reference first, so any later call hits the guard above.
    this.target = null;

    // Nulls every view field on the activity, so it no longer holds views from this layout after
    // unbinding.
    target.appBar_search = null;
    target.tabLayout_search = null;
    target.vp_search = null;
    target.view_search_mask = null;
    target.card_search = null;
    target.linearLayout_search = null;
    target.iv_search_back = null;
    target.et_search = null;
    target.fl_search_clear = null;
    target.iv_search_clear = null;
    target.iv_search_qrcode = null;
    target.view_search_divider = null;
    target.tv_main_searchSuggest = null;
    target.rv_search_history = null;
    target.tv_main_clearSearchHistory = null;
    target.tv_main_searchHistory_tag = null;
    target.tv_main_readHistory_tag = null;
    target.rv_main_readHistory = null;
    target.tv_main_hotSearch = null;
    target.rv_main_hotSearch = null;
    target.tv_main_goToReadHistory = null;
    target.sv_search_container = null;
    target.fl_search_view = null;
    target.fl_search_bar = null;
    target.fl_share_placeholder = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the activity and would otherwise keep it reachable through the view.
    maskView.setOnClickListener(null);
    maskView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    clearSearchHistoryView.setOnClickListener(null);
    clearSearchHistoryView = null;
    goToReadHistoryView.setOnClickListener(null);
    goToReadHistoryView = null;
    backView.setOnClickListener(null);
    backView = null;
    qrcodeView.setOnClickListener(null);
    qrcodeView = null;
  }
}

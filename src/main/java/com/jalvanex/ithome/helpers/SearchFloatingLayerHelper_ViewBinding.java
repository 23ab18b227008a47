/*
 * Connects a SearchFloatingLayerHelper to the views of a layout through ButterKnife. The
 * constructor finds each required view in source by id, casts it to the declared type and stores
 * it in the matching field of target. It also attaches debouncing click listeners that forward
 * taps to target's clearSearch, clickMask, close, openQrSearch, clearSearchHistory and
 * goToReadHistory. The six clickable views are kept in private fields so unbind can detach their
 * listeners. unbind nulls every bound field and listener and may run once per binding; a second
 * call throws IllegalStateException.
 */
package com.jalvanex.ithome.helpers;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

public class SearchFloatingLayerHelper_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also makes it the flag that stops a second unbind.
   */
  private SearchFloatingLayerHelper target;

  /**
   * Clickable views kept so unbind can remove their listeners. The last four are never handed to
   * target as fields.
   */
  private View viewFlSearchClear;

  private View viewSearchMask;

  private View viewFlSearchBack;

  private View viewFlSearchQrcode;

  private View viewFlMainClearSearchHistory;

  private View viewFlMainGoToReadHistory;

  /**
   * Must run on the UI thread. findRequiredView throws when an id is missing from source, with a
   * message built from the given field or method description, so the layout and these lookups must
   * stay in step.
   */
  @UiThread
  public SearchFloatingLayerHelper_ViewBinding(final SearchFloatingLayerHelper target, View source) {
    this.target = target;

    // view is reused as scratch for each clickable lookup.
    View view;
    target.fl_search = Utils.findRequiredViewAsType(source, R.id.fl_search, "field 'fl_search'", FrameLayout.class);
    target.card_search = Utils.findRequiredViewAsType(source, R.id.card_search, "field 'card_search'", CardView.class);
    target.linearLayout_search = Utils.findRequiredViewAsType(source, R.id.linearLayout_search, "field 'linearLayout_search'", LinearLayout.class);
    target.edit_text_search = Utils.findRequiredViewAsType(source, R.id.edit_text_search, "field 'edit_text_search'", EditText.class);
    target.iv_search_back = Utils.findRequiredViewAsType(source, R.id.iv_search_back, "field 'iv_search_back'", ImageView.class);
    // fl_search_clear is both a field and a click target, so it is found untyped first, then cast,
    // then given its listener.
    view = Utils.findRequiredView(source, R.id.fl_search_clear, "field 'fl_search_clear' and method 'clearSearch'");
    target.fl_search_clear = Utils.castView(view, R.id.fl_search_clear, "field 'fl_search_clear'", FrameLayout.class);
    viewFlSearchClear = view;
    // DebouncingOnClickListener ignores further clicks until the pending one has been processed,
    // so a quick double tap calls clearSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearSearch();
      }
    });
    target.iv_search_clear = Utils.findRequiredViewAsType(source, R.id.iv_search_clear, "field 'iv_search_clear'", ImageView.class);
    target.iv_search_qrcode = Utils.findRequiredViewAsType(source, R.id.iv_search_qrcode, "field 'iv_search_qrcode'", ImageView.class);
    target.listView_history = Utils.findRequiredViewAsType(source, R.id.listView_history, "field 'listView_history'", RecyclerView.class);
    // The mask field is a plain View, so it is assigned without a cast.
    view = Utils.findRequiredView(source, R.id.view_search_mask, "field 'view_search_mask' and method 'clickMask'");
    target.view_search_mask = view;
    viewSearchMask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMask();
      }
    });
    target.rl_search_history = Utils.findRequiredViewAsType(source, R.id.rl_search_history, "field 'rl_search_history'", RelativeLayout.class);
    target.tv_main_clearSearchHistory = Utils.findRequiredViewAsType(source, R.id.tv_main_clearSearchHistory, "field 'tv_main_clearSearchHistory'", TextView.class);
    target.tv_main_searchHistory_tag = Utils.findRequiredViewAsType(source, R.id.tv_main_searchHistory_tag, "field 'tv_main_searchHistory_tag'", TextView.class);
    target.tv_main_searchSuggest = Utils.findRequiredViewAsType(source, R.id.tv_main_searchSuggest, "field 'tv_main_searchSuggest'", TextView.class);
    target.rv_main_searchSuggest = Utils.findRequiredViewAsType(source, R.id.rv_main_searchSuggest, "field 'rv_main_searchSuggest'", RecyclerView.class);
    target.rl_read_history = Utils.findRequiredViewAsType(source, R.id.rl_read_history, "field 'rl_read_history'", RelativeLayout.class);
    target.tv_main_readHistory_tag = Utils.findRequiredViewAsType(source, R.id.tv_main_readHistory_tag, "field 'tv_main_readHistory_tag'", TextView.class);
    target.rv_main_readHistory = Utils.findRequiredViewAsType(source, R.id.rv_main_readHistory, "field 'rv_main_readHistory'", RecyclerView.class);
    target.tv_main_hotSearch = Utils.findRequiredViewAsType(source, R.id.tv_main_hotSearch, "field 'tv_main_hotSearch'", TextView.class);
    target.rv_main_hotSearch = Utils.findRequiredViewAsType(source, R.id.rv_main_hotSearch, "field 'rv_main_hotSearch'", RecyclerView.class);
    target.tv_main_goToReadHistory = Utils.findRequiredViewAsType(source, R.id.tv_main_goToReadHistory, "field 'tv_main_goToReadHistory'", TextView.class);
    target.fl_search_bar = Utils.findRequiredViewAsType(source, R.id.fl_search_bar, "field 'fl_search_bar'", AppBarLayout.class);
    // The remaining four views are bound only for their click handlers; target gets no reference
    // to them.
    view = Utils.findRequiredView(source, R.id.fl_search_back, "method 'close'");
    viewFlSearchBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_search_qrcode, "method 'openQrSearch'");
    viewFlSearchQrcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openQrSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_main_clearSearchHistory, "method 'clearSearchHistory'");
    viewFlMainClearSearchHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearSearchHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_main_goToReadHistory, "method 'goToReadHistory'");
    viewFlMainGoToReadHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToReadHistory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFloatingLayerHelper target = this.target;
    // target is read into a local and nulled before anything else, so a second call fails here
    // before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing target's references lets the views be released along with the binding.
    target.fl_search = null;
    target.card_search = null;
    target.linearLayout_search = null;
    target.edit_text_search = null;
    target.iv_search_back = null;
    target.fl_search_clear = null;
    target.iv_search_clear = null;
    target.iv_search_qrcode = null;
    target.listView_history = null;
    target.view_search_mask = null;
    target.rl_search_history = null;
    target.tv_main_clearSearchHistory = null;
    target.tv_main_searchHistory_tag = null;
    target.tv_main_searchSuggest = null;
    target.rv_main_searchSuggest = null;
    target.rl_read_history = null;
    target.tv_main_readHistory_tag = null;
    target.rv_main_readHistory = null;
    target.tv_main_hotSearch = null;
    target.rv_main_hotSearch = null;
    target.tv_main_goToReadHistory = null;
    target.fl_search_bar = null;

    // Listeners are removed so the views no longer hold anonymous classes that reference target.
    viewFlSearchClear.setOnClickListener(null);
    viewFlSearchClear = null;
    viewSearchMask.setOnClickListener(null);
    viewSearchMask = null;
    viewFlSearchBack.setOnClickListener(null);
    viewFlSearchBack = null;
    viewFlSearchQrcode.setOnClickListener(null);
    viewFlSearchQrcode = null;
    viewFlMainClearSearchHistory.setOnClickListener(null);
    viewFlMainClearSearchHistory = null;
    viewFlMainGoToReadHistory.setOnClickListener(null);
    viewFlMainGoToReadHistory = null;
  }
}

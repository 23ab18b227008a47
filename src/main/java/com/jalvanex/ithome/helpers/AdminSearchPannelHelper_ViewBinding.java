/*
 * Connects an AdminSearchPannelHelper to the views under a given root. The constructor looks up
 * each required view by id, stores it in the helper's fields, and wires two click areas to the
 * helper's searchBack and searchClear methods. unbind undoes all of this by nulling the fields and
 * removing the listeners, and may be called only once.
 */
package com.jalvanex.ithome.helpers;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class AdminSearchPannelHelper_ViewBinding implements Unbinder {
  private AdminSearchPannelHelper target;

  /**
   * Kept only so unbind can remove the click listener from the back area, since the helper has no
   * field for this view.
   */
  private View flSearchBackView;

  private View flSearchClearView;

  /**
   * Must run on the UI thread. Every lookup is required, so a layout missing any of these ids
   * fails here with an exception whose text names the field or method that needed it.
   */
  @UiThread
  public AdminSearchPannelHelper_ViewBinding(final AdminSearchPannelHelper target, View source) {
    this.target = target;

    View view;
    target.view_search_mask = Utils.findRequiredView(source, R.id.view_search_mask, "field 'view_search_mask'");
    target.rcv_search_result = Utils.findRequiredViewAsType(source, R.id.rcv_search_result, "field 'rcv_search_result'", RecyclerView.class);
    target.rl_search_view = Utils.findRequiredViewAsType(source, R.id.rl_search_view, "field 'rl_search_view'", RelativeLayout.class);
    target.iv_search_back = Utils.findRequiredViewAsType(source, R.id.iv_search_back, "field 'iv_search_back'", ImageView.class);
    target.edit_text_search = Utils.findRequiredViewAsType(source, R.id.edit_text_search, "field 'edit_text_search'", EditText.class);
    target.iv_search_clear = Utils.findRequiredViewAsType(source, R.id.iv_search_clear, "field 'iv_search_clear'", ImageView.class);
    target.card_search = Utils.findRequiredViewAsType(source, R.id.card_search, "field 'card_search'", CardView.class);
    target.line_divider = Utils.findRequiredView(source, R.id.line_divider, "field 'line_divider'");
    target.pb_list = Utils.findRequiredViewAsType(source, R.id.pb_list, "field 'pb_list'", ProgressViewMe.class);
    target.rg_header = Utils.findRequiredViewAsType(source, R.id.rg_header, "field 'rg_header'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.fl_search_back, "method 'searchBack'");
    flSearchBackView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so a double tap
    // does not run searchBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_search_clear, "method 'searchClear'");
    flSearchClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchClear();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminSearchPannelHelper target = this.target;
    // The first unbind clears target, so a second call throws here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_search_mask = null;
    target.rcv_search_result = null;
    target.rl_search_view = null;
    target.iv_search_back = null;
    target.edit_text_search = null;
    target.iv_search_clear = null;
    target.card_search = null;
    target.line_divider = null;
    target.pb_list = null;
    target.rg_header = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // anonymous listeners that reference the helper.
    flSearchBackView.setOnClickListener(null);
    flSearchBackView = null;
    flSearchClearView.setOnClickListener(null);
    flSearchClearView = null;
  }
}

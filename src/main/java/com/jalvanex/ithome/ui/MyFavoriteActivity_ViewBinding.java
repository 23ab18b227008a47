/*
 * Connects MyFavoriteActivity's app bar, tab pager, edit bar and search-overlay fields to views
 * found under a root view. It also wires four views to activity methods: clearSearch,
 * clearSearchHistory, clickMask and close. Each clickable view is held in its own field here so
 * unbind can remove its listener. unbind nulls every activity field it set and can run only once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomScrollViewPager;

public class MyFavoriteActivity_ViewBinding implements Unbinder {
    private MyFavoriteActivity target;

    private View viewSearchClear;

    private View viewClearSearchHistory;

    private View viewSearchMask;

    private View viewSearchBack;

    /**
     * Uses the window's decor view as the root, so it must be called after the activity's content
     * view is set.
     */
    @UiThread
    public MyFavoriteActivity_ViewBinding(MyFavoriteActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyFavoriteActivity_ViewBinding(final MyFavoriteActivity target, View source) {
        this.target = target;
        // Required lookups throw when an id is missing or the view has an unexpected type, rather
        // than leaving a field null; the quoted string names the field in that error.
        target.appBar_myFavo = Utils.findRequiredViewAsType(source, R.id.appBar_myFavo, "field 'appBar_myFavo'", AppBarLayout.class);
        target.toolbar_myFavo = Utils.findRequiredViewAsType(source, R.id.toolbar_myFavo, "field 'toolbar_myFavo'", Toolbar.class);
        target.tabLayout_myFavo = Utils.findRequiredViewAsType(source, R.id.tabLayout_myFavo, "field 'tabLayout_myFavo'", SlidingTabLayout.class);
        target.vp_myFavo = Utils.findRequiredViewAsType(source, R.id.vp_myFavo, "field 'vp_myFavo'", CustomScrollViewPager.class);
        target.ll_myFavo_edit = Utils.findRequiredViewAsType(source, R.id.ll_myFavo_edit, "field 'll_myFavo_edit'", LinearLayout.class);
        target.btn_delete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btn_delete'", Button.class);
        // The field btn_upload is filled from the id btn_Upload, whose capitalisation differs from
        // the field name.
        target.btn_upload = Utils.findRequiredViewAsType(source, R.id.btn_Upload, "field 'btn_upload'", Button.class);
        target.card_search = Utils.findRequiredViewAsType(source, R.id.card_search, "field 'card_search'", CardView.class);
        target.linearLayout_search = Utils.findRequiredViewAsType(source, R.id.linearLayout_search, "field 'linearLayout_search'", LinearLayout.class);
        target.iv_search_back = Utils.findRequiredViewAsType(source, R.id.iv_search_back, "field 'iv_search_back'", ImageView.class);
        target.edit_text_search = Utils.findRequiredViewAsType(source, R.id.edit_text_search, "field 'edit_text_search'", EditText.class);
        target.iv_search_clear = Utils.findRequiredViewAsType(source, R.id.iv_search_clear, "field 'iv_search_clear'", ImageView.class);
        // A view that fills a field and also has a click handler is found once as a plain View and
        // cast to the field type. It is then stored for unbind and given a debouncing listener
        // that ignores rapid repeat taps.
        View view = Utils.findRequiredView(source, R.id.fl_search_clear, "field 'fl_search_clear' and method 'clearSearch'");
        target.fl_search_clear = Utils.castView(view, R.id.fl_search_clear, "field 'fl_search_clear'", FrameLayout.class);
        this.viewSearchClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearSearch();
            }
        });
        // line_divider is a plain View, so no type check is made.
        target.line_divider = Utils.findRequiredView(source, R.id.line_divider, "field 'line_divider'");
        target.tv_collect_searchHistory_tag = Utils.findRequiredViewAsType(source, R.id.tv_collect_searchHistory_tag, "field 'tv_collect_searchHistory_tag'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fl_collect_clearSearchHistory, "field 'fl_collect_clearSearchHistory' and method 'clearSearchHistory'");
        target.fl_collect_clearSearchHistory = Utils.castView(view, R.id.fl_collect_clearSearchHistory, "field 'fl_collect_clearSearchHistory'", FrameLayout.class);
        this.viewClearSearchHistory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearSearchHistory();
            }
        });
        target.listView_history = Utils.findRequiredViewAsType(source, R.id.listView_history, "field 'listView_history'", RecyclerView.class);
        // The mask is stored as a plain View without a cast, and clicking it calls clickMask.
        view = Utils.findRequiredView(source, R.id.view_search_mask, "field 'view_search_mask' and method 'clickMask'");
        target.view_search_mask = view;
        this.viewSearchMask = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMask();
            }
        });
        target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
        // fl_search_back fills no field and only gets the close handler. The source parameter is
        // reused to hold it because no lookups follow.
        source = Utils.findRequiredView(source, R.id.fl_search_back, "method 'close'");
        this.viewSearchBack = source;
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyFavoriteActivity myFavoriteActivity = this.target;
        if (myFavoriteActivity != null) {
            this.target = null;
            myFavoriteActivity.appBar_myFavo = null;
            myFavoriteActivity.toolbar_myFavo = null;
            myFavoriteActivity.tabLayout_myFavo = null;
            myFavoriteActivity.vp_myFavo = null;
            myFavoriteActivity.ll_myFavo_edit = null;
            myFavoriteActivity.btn_delete = null;
            myFavoriteActivity.btn_upload = null;
            myFavoriteActivity.card_search = null;
            myFavoriteActivity.linearLayout_search = null;
            myFavoriteActivity.iv_search_back = null;
            myFavoriteActivity.edit_text_search = null;
            myFavoriteActivity.iv_search_clear = null;
            myFavoriteActivity.fl_search_clear = null;
            myFavoriteActivity.line_divider = null;
            myFavoriteActivity.tv_collect_searchHistory_tag = null;
            myFavoriteActivity.fl_collect_clearSearchHistory = null;
            myFavoriteActivity.listView_history = null;
            myFavoriteActivity.view_search_mask = null;
            myFavoriteActivity.fl_share_placeholder = null;
            this.viewSearchClear.setOnClickListener(null);
            this.viewSearchClear = null;
            this.viewClearSearchHistory.setOnClickListener(null);
            this.viewClearSearchHistory = null;
            this.viewSearchMask.setOnClickListener(null);
            this.viewSearchMask = null;
            this.viewSearchBack.setOnClickListener(null);
            this.viewSearchBack = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

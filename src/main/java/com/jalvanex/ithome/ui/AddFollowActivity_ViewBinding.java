/*
 * Connects AddFollowActivity's view fields to the views in its layout and wires three clickable
 * views to its handlers: the back icon to close, the clear icon to clearSearch and the mask to
 * clickMask. unbind undoes both steps and can run only once per binding.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

public class AddFollowActivity_ViewBinding implements Unbinder {
    private AddFollowActivity target;

    private View searchBackView;
    private View searchClearView;
    private View searchMaskView;

    @UiThread
    public AddFollowActivity_ViewBinding(AddFollowActivity target) {
        // Looks up the views in the activity's whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddFollowActivity_ViewBinding(final AddFollowActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an error naming the field when the id is missing or the view has
        // the wrong type. A layout that drops one of these ids therefore fails at bind time
        // instead of later.
        target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.card_search = Utils.findRequiredViewAsType(source, R.id.card_search, "field 'card_search'", CardView.class);
        view = Utils.findRequiredView(source, R.id.iv_search_back, "field 'iv_search_back' and method 'close'");
        target.iv_search_back = Utils.castView(view, R.id.iv_search_back, "field 'iv_search_back'", ImageView.class);
        // The view is kept in its own field so that unbind can remove its listener later.
        searchBackView = view;
        // The debouncing listener filters rapid repeated clicks before it calls close; the clear
        // icon and the mask are wired the same way.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
        target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'iv_search_clear' and method 'clearSearch'");
        target.iv_search_clear = Utils.castView(view, R.id.iv_search_clear, "field 'iv_search_clear'", ImageView.class);
        searchClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_search_mask, "field 'view_search_mask' and method 'clickMask'");
        // The mask field is typed View, so no cast is needed here.
        target.view_search_mask = view;
        searchMaskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMask();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddFollowActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields drops the activity's references to its views.
        target.rl_container = null;
        target.appBar = null;
        target.toolbar = null;
        target.card_search = null;
        target.iv_search_back = null;
        target.et_search = null;
        target.iv_search_clear = null;
        target.view_search_mask = null;

        // Listeners are removed so the views no longer call back into the activity.
        searchBackView.setOnClickListener(null);
        searchBackView = null;
        searchClearView.setOnClickListener(null);
        searchClearView = null;
        searchMaskView.setOnClickListener(null);
        searchMaskView = null;
    }
}

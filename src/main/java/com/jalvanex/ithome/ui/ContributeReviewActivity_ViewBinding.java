/*
 * Binds ContributeReviewActivity's six layout views to its fields and sends clicks on the bottom
 * bar to showRewardListDialog. The bottom bar view is also kept here, so unbind, which nulls the
 * activity's fields first, can still remove its listener.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.ScrollListenWebView;

public class ContributeReviewActivity_ViewBinding implements Unbinder {
    private ContributeReviewActivity target;

    /**
     * Same object as activity.ll_bottom_bar, kept separately because that field is cleared before
     * the listener is removed.
     */
    private View bottomBarView;

    /**
     * Looks up every id from the window's decor view, so the content view has to be set before
     * this runs.
     */
    @UiThread
    public ContributeReviewActivity_ViewBinding(ContributeReviewActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ContributeReviewActivity_ViewBinding(final ContributeReviewActivity activity, View source) {
        this.target = activity;

        View view;
        activity.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", RelativeLayout.class);
        activity.wv_tougao = Utils.findRequiredViewAsType(source, R.id.wv_tougao, "field 'wv_tougao'", ScrollListenWebView.class);
        // Throws if ll_bottom_bar is missing or is not a LinearLayout; the debounced listener then
        // runs showRewardListDialog once for a rapid double tap.
        view = Utils.findRequiredView(source, R.id.ll_bottom_bar, "field 'll_bottom_bar' and method 'showRewardListDialog'");
        activity.ll_bottom_bar = Utils.castView(view, R.id.ll_bottom_bar, "field 'll_bottom_bar'", LinearLayout.class);
        bottomBarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.showRewardListDialog();
            }
        });
        activity.ll_reward_container = Utils.findRequiredViewAsType(source, R.id.ll_reward_container, "field 'll_reward_container'", LinearLayout.class);
        activity.ll_reward_user = Utils.findRequiredViewAsType(source, R.id.ll_reward_user, "field 'll_reward_user'", LinearLayout.class);
        activity.tv_reward_value = Utils.findRequiredViewAsType(source, R.id.tv_reward_value, "field 'tv_reward_value'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ContributeReviewActivity activity = this.target;
        // Only the first unbind succeeds; the null target makes any later call throw here instead
        // of failing on bottomBarView.
        if (activity == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;

        activity.rl_main = null;
        activity.wv_tougao = null;
        activity.ll_bottom_bar = null;
        activity.ll_reward_container = null;
        activity.ll_reward_user = null;
        activity.tv_reward_value = null;

        bottomBarView.setOnClickListener(null);
        bottomBarView = null;
    }
}

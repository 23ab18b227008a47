/*
 * Binds the views of the news topic screen to fields of NewsTopicActivity and clears them again on
 * unbind(). The constructor looks up each view by resource id, casts it to its field type and
 * assigns it to the activity. It installs no listeners, so unbind() has only the activity fields
 * and its own target to clear.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

/**
 * Holds only the activity reference, because no view here gets a listener that would need
 * detaching later.
 */
public class NewsTopicActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(), which uses a null value to detect a second call.
     */
    private NewsTopicActivity target;

    /**
     * Searches the whole window from its decor view, so the activity's content view must be set
     * first or the required lookups throw.
     */
    @UiThread
    public NewsTopicActivity_ViewBinding(NewsTopicActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The source view must contain every id below; a missing id or a wrong type makes ButterKnife
     * throw, naming the field in the message.
     */
    @UiThread
    public NewsTopicActivity_ViewBinding(NewsTopicActivity target, View source) {
        this.target = target;

        // Each lookup checks the view's type against the given class before the value is assigned
        // to the activity field.
        target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", RelativeLayout.class);
        target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
        target.coordinator_newsTopic = Utils.findRequiredViewAsType(source, R.id.coordinator_newsTopic, "field 'coordinator_newsTopic'", CoordinatorLayout.class);
        target.appBar_newsTopic = Utils.findRequiredViewAsType(source, R.id.appBar_newsTopic, "field 'appBar_newsTopic'", AppBarLayout.class);
        target.ctl_newsTopic = Utils.findRequiredViewAsType(source, R.id.ctl_newsTopic, "field 'ctl_newsTopic'", CollapsingToolbarLayout.class);
        target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
        target.iv_banner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'iv_banner'", ImageView.class);
        // The banner mask, tab mask and reload views use findRequiredView without a cast, so they
        // are bound as plain View.
        target.view_banner_mask = Utils.findRequiredView(source, R.id.view_banner_mask, "field 'view_banner_mask'");
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
        target.toolbar_wallet = Utils.findRequiredViewAsType(source, R.id.toolbar_wallet, "field 'toolbar_wallet'", Toolbar.class);
        target.tv_title_toolbar = Utils.findRequiredViewAsType(source, R.id.tv_title_toolbar, "field 'tv_title_toolbar'", TextView.class);
        target.fl_tabLayout = Utils.findRequiredViewAsType(source, R.id.fl_tabLayout, "field 'fl_tabLayout'", FrameLayout.class);
        target.tabLayout_newsTopic = Utils.findRequiredViewAsType(source, R.id.tabLayout_newsTopic, "field 'tabLayout_newsTopic'", TabLayout.class);
        target.mask_tab = Utils.findRequiredView(source, R.id.mask_tab, "field 'mask_tab'");
        target.swl_newsTopic = Utils.findRequiredViewAsType(source, R.id.swl_newsTopic, "field 'swl_newsTopic'", SwipeRefreshLayout.class);
        target.rv_newsTopic = Utils.findRequiredViewAsType(source, R.id.rv_newsTopic, "field 'rv_newsTopic'", RecyclerView.class);
        target.pb_newsTopic = Utils.findRequiredViewAsType(source, R.id.pb_newsTopic, "field 'pb_newsTopic'", ProgressViewMe.class);
        target.rl_failContainer = Utils.findRequiredViewAsType(source, R.id.rl_failContainer, "field 'rl_failContainer'", RelativeLayout.class);
        target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
    }

    /**
     * Callers that extend this must call super; a second call throws instead of doing nothing.
     */
    @Override
    @CallSuper
    public void unbind() {
        NewsTopicActivity target = this.target;
        // A null target means the bindings were already cleared, so the method fails fast here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling target first means a repeat call reaches the throw above, while the local
            // copy is still used to null every bound field.
            this.target = null;
            target.rl_main = null;
            target.fl_share_placeholder = null;
            target.coordinator_newsTopic = null;
            target.appBar_newsTopic = null;
            target.ctl_newsTopic = null;
            target.rl_title = null;
            target.iv_banner = null;
            target.view_banner_mask = null;
            target.tv_title = null;
            target.tv_desc = null;
            target.toolbar_wallet = null;
            target.tv_title_toolbar = null;
            target.fl_tabLayout = null;
            target.tabLayout_newsTopic = null;
            target.mask_tab = null;
            target.swl_newsTopic = null;
            target.rv_newsTopic = null;
            target.pb_newsTopic = null;
            target.rl_failContainer = null;
            target.view_reload = null;
        }
    }
}

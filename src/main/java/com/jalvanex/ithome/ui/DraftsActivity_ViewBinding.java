/*
 * Connects DraftsActivity's view fields to the views found by resource id under a given root, and
 * routes delete-button clicks to the activity's delete method. Binding throws, naming the field,
 * when a required view is missing or has the wrong type. unbind clears the target's fields and the
 * button listener, and it must run at most once, because a second call throws
 * IllegalStateException.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class DraftsActivity_ViewBinding implements Unbinder {

    private DraftsActivity target;
    private View deleteView;

    @UiThread
    public DraftsActivity_ViewBinding(DraftsActivity target) {
        // Without an explicit root, lookups run against the window's decor view, so the content
        // layout must already be inflated when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DraftsActivity_ViewBinding(final DraftsActivity target, View source) {
        this.target = target;

        View view;
        target.mContentRL = Utils.findRequiredViewAsType(source, R.id.activity_drafts, "field 'mContentRL'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_drafts, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.pb_drafts, "field 'mProgressView'", ProgressViewMe.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_drafts_noData, "field 'mEmptyView'", LinearLayout.class);
        target.mNoDataTV = Utils.findRequiredViewAsType(source, R.id.tv_drafts_noData, "field 'mNoDataTV'", TextView.class);
        target.mNoDataIV = Utils.findRequiredViewAsType(source, R.id.iv_drafts_noData, "field 'mNoDataIV'", ImageView.class);
        target.mBottomRL = Utils.findRequiredViewAsType(source, R.id.rl_drafts_bottom, "field 'mBottomRL'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_drafts_delete, "field 'mDeleteBTN' and method 'delete'");
        target.mDeleteBTN = Utils.castView(view, R.id.btn_drafts_delete, "field 'mDeleteBTN'", Button.class);
        // The button is also kept in deleteView, so unbind can still remove its listener after
        // mDeleteBTN has been set to null.
        deleteView = view;
        // DebouncingOnClickListener suppresses clicks repeated in quick succession, so a double
        // tap does not run delete twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.delete();
            }
        });
        target.mShadowView = Utils.findRequiredView(source, R.id.shadow, "field 'mShadowView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        DraftsActivity target = this.target;
        // Reading and nulling target first makes a second unbind fail immediately instead of
        // clearing fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentRL = null;
        target.mRecyclerView = null;
        target.mProgressView = null;
        target.mEmptyView = null;
        target.mNoDataTV = null;
        target.mNoDataIV = null;
        target.mBottomRL = null;
        target.mDeleteBTN = null;
        target.mShadowView = null;

        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}

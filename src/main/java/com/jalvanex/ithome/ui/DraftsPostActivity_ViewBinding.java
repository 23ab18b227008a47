/*
 * Binds DraftsPostActivity's view fields to views found by id under a root view, and sends
 * delete-button clicks to the activity's delete(). The constructor fills every field in one pass.
 * unbind() later nulls those same fields and detaches the click listener, and it may run only once
 * per binding.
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

public class DraftsPostActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind(); a null value marks the binding as already released.
   */
  private DraftsPostActivity target;

  private View deleteView;

  @UiThread
  public DraftsPostActivity_ViewBinding(DraftsPostActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DraftsPostActivity_ViewBinding(final DraftsPostActivity target, View source) {
    this.target = target;

    target.activity_drafts_post = Utils.findRequiredViewAsType(source, R.id.activity_drafts_post, "field 'activity_drafts_post'", RelativeLayout.class);
    target.rv_drafts = Utils.findRequiredViewAsType(source, R.id.rv_drafts, "field 'rv_drafts'", RecyclerView.class);
    target.shadow = Utils.findRequiredView(source, R.id.shadow, "field 'shadow'");
    target.rl_drafts_bottom = Utils.findRequiredViewAsType(source, R.id.rl_drafts_bottom, "field 'rl_drafts_bottom'", RelativeLayout.class);
    View view;
    // The delete button is looked up once as a plain View. That one instance is cast into the
    // field, gets the click listener, and is kept in deleteView for unbind().
    view = Utils.findRequiredView(source, R.id.btn_drafts_delete, "field 'btn_drafts_delete' and method 'delete'");
    target.btn_drafts_delete = Utils.castView(view, R.id.btn_drafts_delete, "field 'btn_drafts_delete'", Button.class);
    deleteView = view;
    // DebouncingOnClickListener damps rapid repeat taps before they reach delete().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    target.pb_drafts = Utils.findRequiredViewAsType(source, R.id.pb_drafts, "field 'pb_drafts'", ProgressViewMe.class);
    target.ll_drafts_noData = Utils.findRequiredViewAsType(source, R.id.ll_drafts_noData, "field 'll_drafts_noData'", LinearLayout.class);
    target.iv_drafts_noData = Utils.findRequiredViewAsType(source, R.id.iv_drafts_noData, "field 'iv_drafts_noData'", ImageView.class);
    target.tv_drafts_noData = Utils.findRequiredViewAsType(source, R.id.tv_drafts_noData, "field 'tv_drafts_noData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DraftsPostActivity target = this.target;
    // A second unbind() call fails here rather than silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_drafts_post = null;
    target.rv_drafts = null;
    target.shadow = null;
    target.rl_drafts_bottom = null;
    target.btn_drafts_delete = null;
    target.pb_drafts = null;
    target.ll_drafts_noData = null;
    target.iv_drafts_noData = null;
    target.tv_drafts_noData = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}

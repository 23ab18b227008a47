/*
 * Looks up each of the activity's view fields by id under the given root and assigns it. It also
 * wires a click on fab_return to the activity's returnTop through a debouncing listener. unbind
 * reverses both steps: it nulls every assigned field and detaches the click listener from the kept
 * view.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public class HotCommentViewActivity_ViewBinding implements Unbinder {
  private HotCommentViewActivity activity;

  /**
   * Kept separately so unbind can detach the click listener after the activity's fields are
   * already null.
   */
  private View fabReturnView;

  @UiThread
  public HotCommentViewActivity_ViewBinding(HotCommentViewActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public HotCommentViewActivity_ViewBinding(final HotCommentViewActivity activity, View view) {
    this.activity = activity;

    // Each lookup throws, naming the field, if the id is absent under the root. The AsType variant
    // also fails if the view is not of the given class.
    activity.rl_content = Utils.findRequiredViewAsType(view, R.id.rl_content, "field 'rl_content'", ViewGroup.class);
    activity.ll_touch = Utils.findRequiredViewAsType(view, R.id.ll_touch, "field 'll_touch'", LinearLayout.class);
    activity.ll_list = Utils.findRequiredViewAsType(view, R.id.ll_list, "field 'll_list'", LinearLayout.class);
    activity.rl_hotComment_main = Utils.findRequiredViewAsType(view, R.id.rl_hotComment_main, "field 'rl_hotComment_main'", RelativeLayout.class);
    activity.fl_share_placeholder = Utils.findRequiredViewAsType(view, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
    activity.rv_hotComment = Utils.findRequiredViewAsType(view, R.id.rv_hotComment, "field 'rv_hotComment'", RecyclerView.class);
    activity.pb_hotComment = Utils.findRequiredViewAsType(view, R.id.pb_hotComment, "field 'pb_hotComment'", ProgressViewMe.class);
    activity.fl_title = Utils.findRequiredViewAsType(view, R.id.fl_title, "field 'fl_title'", FrameLayout.class);
    activity.tv_title = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tv_title'", TextView.class);
    activity.divider = Utils.findRequiredView(view, R.id.divider, "field 'divider'");
    activity.view_reload = Utils.findRequiredView(view, R.id.view_reload, "field 'view_reload'");
    activity.rl_loadFail = Utils.findRequiredViewAsType(view, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
    // Looked up once as a plain View and then cast for the field, so the click listener lands on
    // the same instance the field holds.
    View view2 = Utils.findRequiredView(view, R.id.fab_return, "field 'fab_return' and method 'returnTop'");
    activity.fab_return = Utils.castView(view2, R.id.fab_return, "field 'fab_return'", ImageView.class);
    fabReturnView = view2;
    // The debouncing listener ignores rapid repeat clicks, so returnTop is not run several times
    // for one tap burst.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
       activity.returnTop();
      }
    });
    activity.status_placeHolder = Utils.findRequiredView(view, R.id.status_placeHolder, "field 'status_placeHolder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HotCommentViewActivity activity = this.activity;
    // Clearing this.activity before nulling the fields makes any later unbind call throw instead
    // of repeating the work.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.rl_content = null;
    activity.ll_touch = null;
    activity.ll_list = null;
    activity.rl_hotComment_main = null;
    activity.fl_share_placeholder = null;
    activity.rv_hotComment = null;
    activity.pb_hotComment = null;
    activity.fl_title = null;
    activity.tv_title = null;
    activity.divider = null;
    activity.view_reload = null;
    activity.rl_loadFail = null;
    activity.fab_return = null;
    activity.status_placeHolder = null;

    // Depends on the constructor having set fabReturnView; clearing it afterwards releases the
    // view.
    fabReturnView.setOnClickListener(null);
    fabReturnView = null;
  }
}

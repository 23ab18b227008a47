/*
 * Binds the hot comment screen to its views. The constructor finds each required view under the
 * given root and assigns it to the activity's fields. It also wires debounced clicks on the
 * write-comment bar and the back-to-top button to writeComment and toTop, and unbind undoes both.
 * Lookups throw when an id is missing or has another type, so the content layout must be in place
 * first. A binding can be unbound only once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class ShowAllHotCommentActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the binding has already been released.
   */
  private ShowAllHotCommentActivity target;

  /**
   * Kept so unbind can remove the click listener this binding installed on the write-comment bar.
   */
  private View viewWriteComment;

  /**
   * Same role for the back-to-top button.
   */
  private View viewToTop;

  @UiThread
  public ShowAllHotCommentActivity_ViewBinding(ShowAllHotCommentActivity target) {
    // Searches the whole window by using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowAllHotCommentActivity_ViewBinding(final ShowAllHotCommentActivity target, View source) {
    this.target = target;

    View view;
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
    target.rl_failContainer = Utils.findRequiredViewAsType(source, R.id.rl_failContainer, "field 'rl_failContainer'", RelativeLayout.class);
    target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
    target.swl_showAllHotComment = Utils.findRequiredViewAsType(source, R.id.swl_showAllHotComment, "field 'swl_showAllHotComment'", SwipeRefreshLayout.class);
    target.rv_showAllHotComment = Utils.findRequiredViewAsType(source, R.id.rv_showAllHotComment, "field 'rv_showAllHotComment'", RecyclerView.class);
    target.pb_showAllHotComment = Utils.findRequiredViewAsType(source, R.id.pb_showAllHotComment, "field 'pb_showAllHotComment'", ProgressViewMe.class);
    target.rl_bottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottomBar, "field 'rl_bottomBar'", RelativeLayout.class);
    // This view serves both as a field and as a click source, so it is looked up once and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.ll_writeComment, "field 'll_writeComment' and method 'writeComment'");
    target.ll_writeComment = Utils.castView(view, R.id.ll_writeComment, "field 'll_writeComment'", LinearLayout.class);
    viewWriteComment = view;
    // Debounced, so a burst of rapid taps does not all reach writeComment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.writeComment();
      }
    });
    target.iv_writeComment = Utils.findRequiredViewAsType(source, R.id.iv_writeComment, "field 'iv_writeComment'", ImageView.class);
    target.tv_writeComment = Utils.findRequiredViewAsType(source, R.id.tv_writeComment, "field 'tv_writeComment'", TextView.class);
    target.ll_bottom_right = Utils.findRequiredViewAsType(source, R.id.ll_bottom_right, "field 'll_bottom_right'", LinearLayout.class);
    // Looked up once for both the field and the toTop click handler.
    view = Utils.findRequiredView(source, R.id.ib_toTop, "field 'ib_toTop' and method 'toTop'");
    target.ib_toTop = Utils.castView(view, R.id.ib_toTop, "field 'ib_toTop'", ImageButton.class);
    viewToTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toTop();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowAllHotCommentActivity target = this.target;
    // A second call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_content = null;
    target.fl_share_placeholder = null;
    target.rl_failContainer = null;
    target.view_reload = null;
    target.swl_showAllHotComment = null;
    target.rv_showAllHotComment = null;
    target.pb_showAllHotComment = null;
    target.rl_bottomBar = null;
    target.ll_writeComment = null;
    target.iv_writeComment = null;
    target.tv_writeComment = null;
    target.ll_bottom_right = null;
    target.ib_toTop = null;

    // Detaching the listeners stops the views from keeping the activity reachable through the
    // anonymous handlers, which capture target.
    viewWriteComment.setOnClickListener(null);
    viewWriteComment = null;
    viewToTop.setOnClickListener(null);
    viewToTop = null;
  }
}

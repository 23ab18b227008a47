/*
 * Binds the ten annotated view fields of UserCommentListFragment from the inflated layout and sets
 * them back to null on unbind. ButterKnife.bind in the fragment's onCreateView creates this
 * binding, and the Unbinder it returns is called in onDestroyView.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class UserCommentListFragment_ViewBinding implements Unbinder {
  private UserCommentListFragment target;

  /**
   * Every lookup is required: a missing id, or a view of the wrong type, throws at once with the
   * field name in the message.
   */
  @UiThread
  public UserCommentListFragment_ViewBinding(UserCommentListFragment target, View source) {
    this.target = target;

    target.rl_baseView = Utils.findRequiredViewAsType(source, R.id.rl_baseView, "field 'rl_baseView'", RelativeLayout.class);
    target.swl_list = Utils.findRequiredViewAsType(source, R.id.swl_list, "field 'swl_list'", SwipeRefreshLayout.class);
    target.rcv_list = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcv_list'", RecyclerView.class);
    target.pb_user_page_list = Utils.findRequiredViewAsType(source, R.id.pb_user_page_list, "field 'pb_user_page_list'", ProgressViewMe.class);
    target.ll_time = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'll_time'", LinearLayout.class);
    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
    target.tv_year = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tv_year'", TextView.class);
    target.iv_noComment = Utils.findRequiredViewAsType(source, R.id.iv_noComment, "field 'iv_noComment'", ImageView.class);
    target.tv_noComment = Utils.findRequiredViewAsType(source, R.id.tv_noComment, "field 'tv_noComment'", TextView.class);
  }

  /**
   * Runs only once. target is cleared first, so a second call throws IllegalStateException.
   * Nulling each field stops the fragment from holding on to the destroyed views.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserCommentListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_baseView = null;
    target.swl_list = null;
    target.rcv_list = null;
    target.pb_user_page_list = null;
    target.ll_time = null;
    target.tv_day = null;
    target.tv_month = null;
    target.tv_year = null;
    target.iv_noComment = null;
    target.tv_noComment = null;
  }
}

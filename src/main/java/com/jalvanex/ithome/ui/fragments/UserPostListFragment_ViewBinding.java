/*
 * Butter Knife view binder for UserPostListFragment. The constructor looks up each view by id
 * under the source view and stores it in the fragment's field, and unbind later sets all those
 * fields back to null. One binder serves one bind and one unbind.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.ImageView;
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

/**
 * Binds the user page's post list fields by id. Every view is required, so a layout lacking one
 * fails at bind time with an exception naming the field.
 */
public class UserPostListFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this field marks whether the bindings were already cleared.
   */
  private UserPostListFragment target;

  @UiThread
  public UserPostListFragment_ViewBinding(UserPostListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.rl_baseView = Utils.findRequiredViewAsType(source, R.id.rl_baseView, "field 'rl_baseView'", RelativeLayout.class);
    target.swl_list = Utils.findRequiredViewAsType(source, R.id.swl_list, "field 'swl_list'", SwipeRefreshLayout.class);
    target.rcv_list = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcv_list'", RecyclerView.class);
    target.iv_noPost = Utils.findRequiredViewAsType(source, R.id.iv_noPost, "field 'iv_noPost'", ImageView.class);
    target.tv_noPost = Utils.findRequiredViewAsType(source, R.id.tv_noPost, "field 'tv_noPost'", TextView.class);
    target.pb_user_page_list = Utils.findRequiredViewAsType(source, R.id.pb_user_page_list, "field 'pb_user_page_list'", ProgressViewMe.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPostListFragment target = this.target;
    // A second unbind throws instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binder drops its reference to the fragment.
    this.target = null;

    target.rl_baseView = null;
    target.swl_list = null;
    target.rcv_list = null;
    target.iv_noPost = null;
    target.tv_noPost = null;
    target.pb_user_page_list = null;
  }
}

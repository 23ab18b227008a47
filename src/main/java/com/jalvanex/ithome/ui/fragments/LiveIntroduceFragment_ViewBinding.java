/*
 * Connects LiveIntroduceFragment's annotated view fields to views under a root view and clears
 * them again. The constructor looks up each id in source, checking the type where a specific class
 * is needed, and assigns the target's fields; unbind nulls those fields and drops the target.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class LiveIntroduceFragment_ViewBinding implements Unbinder {
  private LiveIntroduceFragment target;

  @UiThread
  public LiveIntroduceFragment_ViewBinding(LiveIntroduceFragment target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the id is missing or the view has the wrong
    // type.
    target.nsv_container = Utils.findRequiredViewAsType(source, R.id.nsv_container, "field 'nsv_container'", NestedScrollView.class);
    target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.id.fl_liveIntroduce_content, "field 'mWebViewContainer'", FrameLayout.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.pb_liveIntroduce, "field 'mProgressView'", ProgressViewMe.class);
    target.rl_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
    target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveIntroduceFragment target = this.target;
    // A second unbind call fails here, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsv_container = null;
    target.mWebViewContainer = null;
    target.mProgressView = null;
    target.rl_loadFail = null;
    target.view_reload = null;
  }
}

/*
 * Fills the four view fields of a LapinFavoriteFragment from an inflated view tree and later
 * clears them. The constructor looks up each id under source and checks it against the field's
 * type before storing it. unbind nulls every field and then the target, so the object serves one
 * bind-unbind cycle only.
 */
package com.jalvanex.ithome.ui.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class LapinFavoriteFragment_ViewBinding<T extends LapinFavoriteFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LapinFavoriteFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type, and the
    // quoted text names the field in that error, so a layout that does not match fails at bind
    // time.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swl_myFavo, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rv_myFavo = Utils.findRequiredViewAsType(source, R.id.rv_myFavo, "field 'rv_myFavo'", RecyclerView.class);
    target.rl_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
    target.pb_myFavo = Utils.findRequiredViewAsType(source, R.id.pb_myFavo, "field 'pb_myFavo'", ProgressViewMe.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshLayout = null;
    target.rv_myFavo = null;
    target.rl_loadFail = null;
    target.pb_myFavo = null;

    // Dropping the target last lets the check above catch any repeated unbind, and releases the
    // fragment from this binding.
    this.target = null;
  }
}

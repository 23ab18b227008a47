/*
 * Looks up the three fields NewsEditActivity marks with @BindView by id under a root view, which
 * is the window's decor view for the one-argument constructor. It assigns them, and unbind nulls
 * them again. findRequiredViewAsType throws when an id is missing or has the wrong type.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

public class NewsEditActivity_ViewBinding implements Unbinder {
  private NewsEditActivity target;

  @UiThread
  public NewsEditActivity_ViewBinding(NewsEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsEditActivity_ViewBinding(NewsEditActivity target, View source) {
    this.target = target;

    target.rl_newPost_main = Utils.findRequiredViewAsType(source, R.id.rl_newPost_main, "field 'rl_newPost_main'", RelativeLayout.class);
    target.appBar_newPost = Utils.findRequiredViewAsType(source, R.id.appBar_newPost, "field 'appBar_newPost'", AppBarLayout.class);
    target.toolbar_newPost = Utils.findRequiredViewAsType(source, R.id.toolbar_newPost, "field 'toolbar_newPost'", Toolbar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    NewsEditActivity target = this.target;
    // The target is nulled on the first unbind, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_newPost_main = null;
    target.appBar_newPost = null;
    target.toolbar_newPost = null;
  }
}

/*
 * Binds SplashItemFragment's views to their fields and routes taps on the download text to
 * download(). The constructor looks up each required view by id and fails if one is missing or has
 * the wrong type. unbind clears those fields and the click listener, and a second unbind throws.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class SplashItemFragment_ViewBinding implements Unbinder {
  private SplashItemFragment target;

  private View downloadView;

  @UiThread
  public SplashItemFragment_ViewBinding(final SplashItemFragment target, View source) {
    this.target = target;

    View view;
    target.iv_main_splash = Utils.findRequiredViewAsType(source, R.id.iv_main_splash, "field 'iv_main_splash'", ImageView.class);
    target.fl_main_videoContainer = Utils.findRequiredViewAsType(source, R.id.fl_main_videoContainer, "field 'fl_main_videoContainer'", FrameLayout.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressViewMe.class);
    view = Utils.findRequiredView(source, R.id.tv_download, "method 'download'");
    // The view is kept so unbind can detach its listener; the debouncing listener ignores further
    // clicks until it re-enables itself on the main thread.
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.download();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    SplashItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes a repeated unbind hit the exception
    // above.
    this.target = null;

    target.iv_main_splash = null;
    target.fl_main_videoContainer = null;
    target.pb = null;

    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}

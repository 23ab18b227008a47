/*
 * Binds QRActivity's app bar, toolbar, scanner view, flashlight row with its icon and label, and
 * album row from a root view. Taps on the two rows are routed to openLamp and openAlbum. The
 * one-argument constructor takes the window's decor view as the root. unbind nulls the fields,
 * detaches both listeners, and throws if it is called a second time.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

public class QRActivity_ViewBinding implements Unbinder {
  private QRActivity target;
  private View lampView;
  private View albumView;

  @UiThread
  public QRActivity_ViewBinding(QRActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRActivity_ViewBinding(final QRActivity target, View source) {
    this.target = target;

    View view;
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mZXingView = Utils.findRequiredViewAsType(source, R.id.mZXingView, "field 'mZXingView'", ZXingView.class);
    // This row is both a field and a click target, so it is found once as a View, cast for the
    // field, and kept in lampView for unbind.
    view = Utils.findRequiredView(source, R.id.rl_open_lamp, "field 'rl_open_lamp' and method 'openLamp'");
    target.rl_open_lamp = Utils.castView(view, R.id.rl_open_lamp, "field 'rl_open_lamp'", RelativeLayout.class);
    lampView = view;
    // Debouncing drops repeat taps that arrive before the next main-thread frame, so a quick
    // double tap toggles the flashlight once rather than on and straight back off.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openLamp();
      }
    });
    target.iv_light = Utils.findRequiredViewAsType(source, R.id.iv_light, "field 'iv_light'", ImageView.class);
    target.tv_light = Utils.findRequiredViewAsType(source, R.id.tv_light, "field 'tv_light'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_open_album, "field 'rl_open_album' and method 'openAlbum'");
    target.rl_open_album = Utils.castView(view, R.id.rl_open_album, "field 'rl_open_album'", RelativeLayout.class);
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAlbum();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QRActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.toolbar = null;
    target.mZXingView = null;
    target.rl_open_lamp = null;
    target.iv_light = null;
    target.tv_light = null;
    target.rl_open_album = null;

    // The listeners capture the activity, so they are removed from the kept views before those
    // references are dropped.
    lampView.setOnClickListener(null);
    lampView = null;
    albumView.setOnClickListener(null);
    albumView = null;
  }
}

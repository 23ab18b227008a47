/*
 * Connects a LiveEditActivity to its views. The constructor looks up eight views by id, stores
 * seven of them in the activity's fields, and attaches click handlers that call takeAPhoto and
 * selectPhotos; unbind undoes all of this. The two clickable views are also kept here in
 * shutterView and addPicView, because unbind needs them to detach the listeners after the
 * activity's fields are cleared. unbind can run only once, and a second call throws.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class LiveEditActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private LiveEditActivity target;

  private View shutterView;

  private View addPicView;

  @UiThread
  public LiveEditActivity_ViewBinding(LiveEditActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set or every required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveEditActivity_ViewBinding(final LiveEditActivity target, View source) {
    this.target = target;

    View view;
    target.mCameraContainerFL = Utils.findRequiredViewAsType(source, R.id.fl_liveEdit_camera, "field 'mCameraContainerFL'", FrameLayout.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.tv_liveEdit_title, "field 'mTitleTV'", TextView.class);
    target.mGreenDotIV = Utils.findRequiredViewAsType(source, R.id.iv_liveEdit_greenPoint, "field 'mGreenDotIV'", ImageView.class);
    target.mStateTV = Utils.findRequiredViewAsType(source, R.id.tv_liveEdit_state, "field 'mStateTV'", TextView.class);
    target.mAuthorTV = Utils.findRequiredViewAsType(source, R.id.tv_liveEdit_author, "field 'mAuthorTV'", TextView.class);
    // The shutter view is looked up once and used both for the field, after a checked cast to
    // ImageButton, and for the click handler; the debouncing listener suppresses rapid repeat
    // taps.
    view = Utils.findRequiredView(source, R.id.btn_liveEdit_shutter, "field 'mShutterBTN' and method 'takeAPhoto'");
    target.mShutterBTN = Utils.castView(view, R.id.btn_liveEdit_shutter, "field 'mShutterBTN'", ImageButton.class);
    shutterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takeAPhoto();
      }
    });
    target.mPhotoRV = Utils.findRequiredViewAsType(source, R.id.rv_liveEdit_photos, "field 'mPhotoRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ib_liveEdit_addPic, "method 'selectPhotos'");
    addPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPhotos();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraContainerFL = null;
    target.mTitleTV = null;
    target.mGreenDotIV = null;
    target.mStateTV = null;
    target.mAuthorTV = null;
    target.mShutterBTN = null;
    target.mPhotoRV = null;

    // The anonymous listeners capture the activity, so they are detached to stop these views from
    // keeping it reachable.
    shutterView.setOnClickListener(null);
    shutterView = null;
    addPicView.setOnClickListener(null);
    addPicView = null;
  }
}

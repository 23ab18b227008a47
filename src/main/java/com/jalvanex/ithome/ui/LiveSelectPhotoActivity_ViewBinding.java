/*
 * Binds the single RecyclerView of LiveSelectPhotoActivity to its field and clears it again in
 * unbind, which throws if the binding was already released.
 */
package com.jalvanex.ithome.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class LiveSelectPhotoActivity_ViewBinding implements Unbinder {
  private LiveSelectPhotoActivity target;

  @UiThread
  public LiveSelectPhotoActivity_ViewBinding(LiveSelectPhotoActivity target) {
    // Searches the decor view, so it works only after the activity's layout is in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveSelectPhotoActivity_ViewBinding(LiveSelectPhotoActivity target, View source) {
    this.target = target;

    target.mAllPhotosRV = Utils.findRequiredViewAsType(source, R.id.rv_liveSelect, "field 'mAllPhotosRV'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveSelectPhotoActivity target = this.target;
    // target is nulled before the field, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAllPhotosRV = null;
  }
}

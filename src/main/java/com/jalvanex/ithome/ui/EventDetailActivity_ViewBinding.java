/*
 * Binds the six views that EventDetailActivity uses into its fields by id and clears them again on
 * unbind. Binding fails as soon as one id is missing or has the wrong view type, and unbind may
 * run only once.
 */
package com.jalvanex.ithome.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class EventDetailActivity_ViewBinding<T extends EventDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EventDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mBackground = Utils.findRequiredViewAsType(source, R.id.ll_eventDetail, "field 'mBackground'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_eventDetail_title, "field 'mTitle'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.tv_eventDetail_desc, "field 'mDesc'", TextView.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.tv_eventDetail_address, "field 'mAddress'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.tv_eventDetail_date, "field 'mDate'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_eventDetail_time, "field 'mTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBackground = null;
    target.mTitle = null;
    target.mDesc = null;
    target.mAddress = null;
    target.mDate = null;
    target.mTime = null;

    this.target = null;
  }
}

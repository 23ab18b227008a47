/*
 * Binds the four view fields of a rejected-user row holder by looking each id up in the row view,
 * and clears them again on unbind so the holder no longer holds the views.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RejectedUsersItemViewProvider$ViewHolder4UsearSearchItem_ViewBinding implements Unbinder {
    private RejectedUsersItemViewProvider.ViewHolder4UsearSearchItem target;

    @UiThread
    public RejectedUsersItemViewProvider$ViewHolder4UsearSearchItem_ViewBinding(RejectedUsersItemViewProvider.ViewHolder4UsearSearchItem target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the quoted field if the id is missing from the
        // row or the view is not of the given class, so a layout change shows up at bind time
        // rather than as a null later.
        target.cv_user_avatar = Utils.findRequiredViewAsType(source, R.id.cv_user_avatar, "field 'cv_user_avatar'", CircleImageView.class);
        target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RejectedUsersItemViewProvider.ViewHolder4UsearSearchItem target = this.target;
        // Because target is cleared before the fields, a second unbind call fails here, so each
        // binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cv_user_avatar = null;
        target.tv_user_name = null;
        target.tv_time = null;
        target.tv_cancel = null;
    }
}

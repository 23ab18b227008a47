/*
 * Assigns the four view fields of a RelatedAccountViewProvider.ViewHolder from views found by id
 * in a row, and clears them in unbind. Unlike the device-list holder binding, it has no
 * last-time-and-place field. ButterKnife.bind locates this class from the holder's binary name, so
 * both names must stay in step.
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

public class RelatedAccountViewProvider$ViewHolder_ViewBinding implements Unbinder {
    private RelatedAccountViewProvider.ViewHolder target;

    @UiThread
    public RelatedAccountViewProvider$ViewHolder_ViewBinding(RelatedAccountViewProvider.ViewHolder target, View source) {
        this.target = target;
        target.cv_user_avatar = Utils.findRequiredViewAsType(source, R.id.cv_user_avatar, "field 'cv_user_avatar'", CircleImageView.class);
        target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
        target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tv_level'", TextView.class);
        target.tv_user_id = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RelatedAccountViewProvider.ViewHolder target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cv_user_avatar = null;
        target.tv_user_name = null;
        target.tv_level = null;
        target.tv_user_id = null;
    }
}

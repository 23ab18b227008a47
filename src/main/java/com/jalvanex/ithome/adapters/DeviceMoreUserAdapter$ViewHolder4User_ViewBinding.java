/*
 * Points the five view fields of a DeviceMoreUserAdapter.ViewHolder4User at the matching views
 * inside a row, and nulls them again in unbind. ButterKnife.bind in the holder finds this class by
 * the holder's binary name plus "_ViewBinding", so this class name has to track the holder's name.
 */
package com.jalvanex.ithome.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DeviceMoreUserAdapter$ViewHolder4User_ViewBinding implements Unbinder {
    private DeviceMoreUserAdapter.ViewHolder4User target;

    @UiThread
    public DeviceMoreUserAdapter$ViewHolder4User_ViewBinding(DeviceMoreUserAdapter.ViewHolder4User target, View source) {
        this.target = target;
        // Each lookup searches under source for the id and casts the view to the given type. A
        // missing view makes it throw, with the quoted field name in the message.
        target.cv_user_avatar = Utils.findRequiredViewAsType(source, R.id.cv_user_avatar, "field 'cv_user_avatar'", CircleImageView.class);
        target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
        target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tv_level'", TextView.class);
        target.tv_user_id = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
        target.tv_last_time_place = Utils.findRequiredViewAsType(source, R.id.tv_last_time_place, "field 'tv_last_time_place'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceMoreUserAdapter.ViewHolder4User target = this.target;
        // The target field doubles as a once-only guard: a second unbind finds it null and throws
        // rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cv_user_avatar = null;
        target.tv_user_name = null;
        target.tv_level = null;
        target.tv_user_id = null;
        target.tv_last_time_place = null;
    }
}

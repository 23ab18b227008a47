/*
 * Binds the six view fields of a reported-user row holder, using five typed lookups and one
 * untyped lookup for the divider, and nulls them all on unbind.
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

public class ReportUserItemViewProvider$ViewHolder4UsearSearchItem_ViewBinding implements Unbinder {
    private ReportUserItemViewProvider.ViewHolder4UsearSearchItem target;

    @UiThread
    public ReportUserItemViewProvider$ViewHolder4UsearSearchItem_ViewBinding(ReportUserItemViewProvider.ViewHolder4UsearSearchItem target, View source) {
        this.target = target;

        target.cv_user_avatar = Utils.findRequiredViewAsType(source, R.id.cv_user_avatar, "field 'cv_user_avatar'", CircleImageView.class);
        target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
        target.tv_user_id = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
        target.tv_ban = Utils.findRequiredViewAsType(source, R.id.tv_ban, "field 'tv_ban'", TextView.class);
        target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
        // The divider is fetched with findRequiredView because the holder declares it only as
        // View; like the typed lookups, it fails with an error naming the field if the id is
        // missing.
        target.v_divider = Utils.findRequiredView(source, R.id.v_divider, "field 'v_divider'");
    }

    @CallSuper
    @Override
    public void unbind() {
        ReportUserItemViewProvider.ViewHolder4UsearSearchItem target = this.target;
        // A second unbind throws here because the first call already cleared target, so each
        // binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cv_user_avatar = null;
        target.tv_user_name = null;
        target.tv_user_id = null;
        target.tv_ban = null;
        target.tv_reason = null;
        target.v_divider = null;
    }
}

/*
 * Binds the five views of the account list row to the fields of
 * ITAccountItemProvider.ViewHolder4Provider by id, and clears them again on unbind.
 * ButterKnife.bind in the holder's constructor finds this class by the holder's binary name plus
 * _ViewBinding, so this class name must follow the holder's name.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ITAccountItemProvider$ViewHolder4Provider_ViewBinding implements Unbinder{
    private ITAccountItemProvider.ViewHolder4Provider target;

    @UiThread
    public ITAccountItemProvider$ViewHolder4Provider_ViewBinding(ITAccountItemProvider.ViewHolder4Provider target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is absent from the inflated
        // row or the view found there has a different type.
        target.civ_avatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civ_avatar'", CircleImageView.class);
        target.tv_itAccount_name = Utils.findRequiredViewAsType(source, R.id.tv_itAccount_name, "field 'tv_itAccount_name'", TextView.class);
        target.tv_itAccount_memo = Utils.findRequiredViewAsType(source, R.id.tv_itAccount_memo, "field 'tv_itAccount_memo'", TextView.class);
        target.iv_push = Utils.findRequiredViewAsType(source, R.id.iv_push, "field 'iv_push'", ImageView.class);
        target.ib_more = Utils.findRequiredViewAsType(source, R.id.ib_more, "field 'ib_more'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ITAccountItemProvider.ViewHolder4Provider target = this.target;
        // A second unbind throws instead of quietly nulling a holder that was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.civ_avatar = null;
        target.tv_itAccount_name = null;
        target.tv_itAccount_memo = null;
        target.iv_push = null;
        target.ib_more = null;
    }


}

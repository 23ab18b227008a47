/*
 * Binds the three views of the reward list header holder, the background container and two text
 * views, and nulls them on unbind so the holder releases them.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class RewardListHeaderViewProvider$ViewHolder_ViewBinding implements Unbinder {
    private RewardListHeaderViewProvider.ViewHolder target;

    @UiThread
    public RewardListHeaderViewProvider$ViewHolder_ViewBinding(RewardListHeaderViewProvider.ViewHolder target, View source) {
        this.target = target;

        // Each typed lookup fails with an error naming the quoted field if the id is missing or
        // the view is not of the stated class.
        target.ll_header_bg = Utils.findRequiredViewAsType(source, R.id.ll_header_bg, "field 'll_header_bg'", RelativeLayout.class);
        target.tv_user_count = Utils.findRequiredViewAsType(source, R.id.tv_user_count, "field 'tv_user_count'", TextView.class);
        target.tv_reward_value = Utils.findRequiredViewAsType(source, R.id.tv_reward_value, "field 'tv_reward_value'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RewardListHeaderViewProvider.ViewHolder target = this.target;
        // Target is cleared before the fields, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_header_bg = null;
        target.tv_user_count = null;
        target.tv_reward_value = null;
    }
}

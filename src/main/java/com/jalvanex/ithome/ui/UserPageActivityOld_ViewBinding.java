/*
 * Binds the views of UserPageActivityOld's layout to its fields in the ButterKnife style. The
 * constructor looks each view up by id in source, throws if one is absent, and wires a debounced
 * click on the avatar view to onAvatarClick. unbind reverses this: it nulls every field, detaches
 * the avatar listener and clears target, so the binding can be unbound only once.
 */
package com.jalvanex.ithome.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserPageActivityOld_ViewBinding<T extends UserPageActivityOld> implements Unbinder {
    /**
     * Activity whose fields get filled; it is null after unbind, which is how a second unbind is
     * detected.
     */
    protected T target;

    /**
     * Kept only so that unbind can remove the click listener set on the avatar view.
     */
    private View avatarView;

    @UiThread
    public UserPageActivityOld_ViewBinding(final T target, View source) {
        this.target = target;

        target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.collapsing_toolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsing_toolbar'", CollapsingToolbarLayout.class);
        target.iv_banned = Utils.findRequiredViewAsType(source, R.id.iv_banned, "field 'iv_banned'", ImageView.class);
        target.vp_user_pager = Utils.findRequiredViewAsType(source, R.id.vp_user_pager, "field 'vp_user_pager'", ViewPager.class);
        target.fl_tabLayout = Utils.findRequiredViewAsType(source, R.id.fl_tabLayout, "field 'fl_tabLayout'", FrameLayout.class);
        target.tabLayout_user = Utils.findRequiredViewAsType(source, R.id.tabLayout_user, "field 'tabLayout_user'", TabLayout.class);

        View view;
        // Looked up untyped first so that the same View can be cast into the avatar field and also
        // receive the listener; the description names both the field and the method for the error
        // message.
        view = Utils.findRequiredView(source, R.id.cat_avatar, "field 'civ_user_avatar' and method 'onAvatarClick'");
        target.civ_user_avatar = Utils.castView(view, R.id.cat_avatar, "field 'civ_user_avatar'", CircleImageView.class);
        avatarView = view;
        // DebouncingOnClickListener ignores clicks that arrive right after one it has just
        // handled, so a fast double tap calls onAvatarClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAvatarClick();
            }
        });

        // Id names differ from field names here: cat_title feeds tv_user_nick, just as cat_avatar
        // fed civ_user_avatar.
        target.tv_user_nick = Utils.findRequiredViewAsType(source, R.id.cat_title, "field 'tv_user_nick'", TextView.class);
        target.tv_user_id = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
        target.iv_reset_user_nick = Utils.findRequiredViewAsType(source, R.id.iv_reset_user_nick, "field 'iv_reset_user_nick'", ImageView.class);
        target.ll_user_medal_layout = Utils.findRequiredViewAsType(source, R.id.ll_user_medal_layout, "field 'll_user_medal_layout'", LinearLayout.class);
        target.tv_reg_time = Utils.findRequiredViewAsType(source, R.id.tv_reg_time, "field 'tv_reg_time'", TextView.class);
        target.tv_user_level = Utils.findRequiredViewAsType(source, R.id.tv_user_level, "field 'tv_user_level'", TextView.class);
        target.iv_user_banner_bg = Utils.findRequiredViewAsType(source, R.id.iv_user_banner_bg, "field 'iv_user_banner_bg'", ImageView.class);
        // No type argument is given, so this field receives a plain View.
        target.iv_user_banner_mask = Utils.findRequiredView(source, R.id.iv_user_banner_mask, "field 'iv_user_banner_mask'");
        target.tv_userComment_id2 = Utils.findRequiredViewAsType(source, R.id.tv_userComment_id2, "field 'tv_userComment_id2'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied into a local so that the check and all the clears use one reference.
        T target = this.target;
        // Guards against a double unbind: target is nulled at the end, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.fl_share_placeholder = null;
        target.appbar = null;
        target.toolbar = null;
        target.collapsing_toolbar = null;
        target.iv_banned = null;
        target.vp_user_pager = null;
        target.fl_tabLayout = null;
        target.tabLayout_user = null;
        target.civ_user_avatar = null;
        target.tv_user_nick = null;
        target.tv_user_id = null;
        target.iv_reset_user_nick = null;
        target.ll_user_medal_layout = null;
        target.tv_reg_time = null;
        target.tv_user_level = null;
        target.iv_user_banner_bg = null;
        target.iv_user_banner_mask = null;
        target.tv_userComment_id2 = null;

        // Removing the listener drops the anonymous class's hold on target, which it keeps through
        // the final constructor parameter.
        avatarView.setOnClickListener(null);
        avatarView = null;

        this.target = null;
    }
}

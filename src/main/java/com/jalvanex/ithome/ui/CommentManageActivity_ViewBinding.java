/*
 * Binds the comment-manage activity's five view fields from its layout and clears them on unbind;
 * no click handlers are attached, so there is nothing else to undo. The one-argument constructor
 * searches the window's decor view, so the activity's content view must be set first. Any missing
 * or mistyped view makes the constructor throw an IllegalStateException naming the field.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

public class CommentManageActivity_ViewBinding implements Unbinder {
    private CommentManageActivity target;

    @UiThread
    public CommentManageActivity_ViewBinding(CommentManageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommentManageActivity_ViewBinding(CommentManageActivity target, View source) {
        this.target = target;

        target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
        target.appBar_commentManage = Utils.findRequiredViewAsType(source, R.id.appBar_commentManage, "field 'appBar_commentManage'", AppBarLayout.class);
        target.toolbar_commentManage = Utils.findRequiredViewAsType(source, R.id.toolbar_commentManage, "field 'toolbar_commentManage'", Toolbar.class);
        target.tabLayout_commentManage = Utils.findRequiredViewAsType(source, R.id.tabLayout_commentManage, "field 'tabLayout_commentManage'", SlidingTabLayout.class);
        target.vp_commentManage = Utils.findRequiredViewAsType(source, R.id.vp_commentManage, "field 'vp_commentManage'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentManageActivity target = this.target;
        // unbind may run only once; the cleared target makes any second call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fl_share_placeholder = null;
        target.appBar_commentManage = null;
        target.toolbar_commentManage = null;
        target.tabLayout_commentManage = null;
        target.vp_commentManage = null;
    }
}

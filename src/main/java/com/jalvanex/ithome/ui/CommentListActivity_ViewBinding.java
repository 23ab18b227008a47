/*
 * Wires the comment-list activity's view fields and three click handlers to the views in its
 * layout, and later undoes that wiring. The constructor looks up each required id under a root
 * view and stores the view, cast to the declared type, in the activity's field. For the three
 * clickable views it also keeps the view in a field here, so that unbind can detach its listener.
 * unbind clears every activity field and listener, then refuses to run again.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class CommentListActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value marks the bindings as already cleared.
     */
    private CommentListActivity target;
    /**
     * This field and the next two are kept only so unbind can remove the click listeners attached
     * in the constructor; these are the only views whose listeners capture the activity.
     */
    private View commentView;
    private View writeCommentView;
    private View toTopView;

    @UiThread
    public CommentListActivity_ViewBinding(CommentListActivity target) {
        // Uses the window's decor view as the search root, so every id is looked up across the
        // whole window; setContentView must already have run or the lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommentListActivity_ViewBinding(final CommentListActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequiredViewAsType call throws IllegalStateException when the id is missing or
        // the view is not of the given class, and the quoted field name appears in the message. A
        // layout change that drops or retypes one of these views therefore fails here at bind time
        // instead of later.
        target.rl_commentList_main = Utils.findRequiredViewAsType(source, R.id.rl_commentList_main, "field 'rl_commentList_main'", RelativeLayout.class);
        target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
        target.coordinator_commentList = Utils.findRequiredViewAsType(source, R.id.coordinator_commentList, "field 'coordinator_commentList'", CoordinatorLayout.class);
        target.appBar_commentList = Utils.findRequiredViewAsType(source, R.id.appBar_commentList, "field 'appBar_commentList'", AppBarLayout.class);
        target.toolbar_commentList = Utils.findRequiredViewAsType(source, R.id.toolbar_commentList, "field 'toolbar_commentList'", Toolbar.class);
        target.swl_commentList = Utils.findRequiredViewAsType(source, R.id.swl_commentList, "field 'swl_commentList'", SwipeRefreshLayout.class);
        target.rv_commentList = Utils.findRequiredViewAsType(source, R.id.rv_commentList, "field 'rv_commentList'", MyRecyclerView.class);
        // view_reload is bound as a plain View, so no cast or type check applies to it.
        target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
        target.rl_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
        target.pb_commentList = Utils.findRequiredViewAsType(source, R.id.pb_commentList, "field 'pb_commentList'", ProgressViewMe.class);
        target.rl_commentList_bottomBar = Utils.findRequiredViewAsType(source, R.id.rl_commentList_bottomBar, "field 'rl_commentList_bottomBar'", RelativeLayout.class);
        target.iv_commentList_comment = Utils.findRequiredViewAsType(source, R.id.iv_commentList_comment, "field 'iv_commentList_comment'", ImageView.class);
        target.tv_commentList_commentNumber = Utils.findRequiredViewAsType(source, R.id.tv_commentList_commentNumber, "field 'tv_commentList_commentNumber'", TextView.class);
        // The view is looked up once and reused for both the typed field and the click listener;
        // the description names both uses so a missing view reports each of them.
        view = Utils.findRequiredView(source, R.id.ib_commentList_toTop, "field 'ib_commentList_toTop' and method 'toTop'");
        target.ib_commentList_toTop = Utils.castView(view, R.id.ib_commentList_toTop, "field 'ib_commentList_toTop'", ImageButton.class);
        toTopView = view;
        // DebouncingOnClickListener ignores clicks that arrive before its debounce resets, so a
        // quick double tap calls toTop only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toTop();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_commentList_writeComment, "field 'll_commentList_writeComment' and method 'writeComment'");
        target.ll_commentList_writeComment = Utils.castView(view, R.id.ll_commentList_writeComment, "field 'll_commentList_writeComment'", LinearLayout.class);
        writeCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.writeComment();
            }
        });
        target.ll_commentList_bottom_right = Utils.findRequiredViewAsType(source, R.id.ll_commentList_bottom_right, "field 'll_commentList_bottom_right'", LinearLayout.class);
        target.iv_commentList_writeComment = Utils.findRequiredViewAsType(source, R.id.iv_commentList_writeComment, "field 'iv_commentList_writeComment'", ImageView.class);
        target.tv_commentList_writeComment = Utils.findRequiredViewAsType(source, R.id.tv_commentList_writeComment, "field 'tv_commentList_writeComment'", TextView.class);
        target.fl_stickyHeader = Utils.findRequiredViewAsType(source, R.id.fl_stickyHeader, "field 'fl_stickyHeader'", FrameLayout.class);
        // This view is bound only for its click handler: the activity has no field for it, so
        // commentView is the only reference kept.
        view = Utils.findRequiredView(source, R.id.ll_commentList_comment, "method 'toAllCommentItem'");
        commentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toAllCommentItem();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentListActivity target = this.target;
        // A second call throws instead of silently doing nothing, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the guard above trips on any later call.
        this.target = null;

        // Nulling the activity's fields stops it from holding view references after unbind; code
        // that reads these fields afterwards sees null.
        target.rl_commentList_main = null;
        target.fl_share_placeholder = null;
        target.coordinator_commentList = null;
        target.appBar_commentList = null;
        target.toolbar_commentList = null;
        target.swl_commentList = null;
        target.rv_commentList = null;
        target.view_reload = null;
        target.rl_loadFail = null;
        target.pb_commentList = null;
        target.rl_commentList_bottomBar = null;
        target.iv_commentList_comment = null;
        target.tv_commentList_commentNumber = null;
        target.ib_commentList_toTop = null;
        target.ll_commentList_writeComment = null;
        target.ll_commentList_bottom_right = null;
        target.iv_commentList_writeComment = null;
        target.tv_commentList_writeComment = null;
        target.fl_stickyHeader = null;

        // Removing the listeners matters because each one captured the activity; leaving them
        // attached would keep the activity reachable through these views.
        toTopView.setOnClickListener(null);
        toTopView = null;
        writeCommentView.setOnClickListener(null);
        writeCommentView = null;
        commentView.setOnClickListener(null);
        commentView = null;
    }
}

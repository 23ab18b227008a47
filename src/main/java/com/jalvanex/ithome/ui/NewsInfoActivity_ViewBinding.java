/*
 * Binds the news detail screen's views to NewsInfoActivity fields and routes taps on seven of them
 * to the activity's handler methods. The constructor looks up each view by resource id, casts it
 * to its field type and assigns it to the activity. For clickable views it also keeps its own
 * reference and installs a listener that calls back into the activity. unbind() reverses all of
 * this once: it clears every assigned field, detaches every listener and drops the binding's
 * references, so it must run only after construction and at most once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.webkit.WebView;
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;
import com.jalvanex.ithome.views.news_info.DetailScrollView;

/**
 * Implements ButterKnife's Unbinder so the activity can hold this object and release all bindings
 * through one unbind() call.
 */
public class NewsInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled at the start of unbind(); a null value is how unbind()
     * detects that the bindings were already cleared.
     */
    private NewsInfoActivity target;

    /**
     * Each of these seven fields holds a view that got a listener, so unbind() can detach it even
     * after the matching activity field has been nulled.
     */
    private View viewWriteComment;

    private View viewComment;

    private View viewCollect;

    private View viewShare;

    private View viewMore;

    private View viewSpeech;

    private View viewSpeechMask;

    /**
     * Uses the window's decor view as the search root, so every id is looked up across the whole
     * window; the content view must already be set, or the required lookups fail.
     */
    @UiThread
    public NewsInfoActivity_ViewBinding(NewsInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Any source view that contains all the ids below works as the root. The listeners capture the
     * final target, which is why unbind() later removes them.
     */
    @UiThread
    public NewsInfoActivity_ViewBinding(final NewsInfoActivity target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a listener, so the same looked-up
        // instance gets cast, remembered and wired up.
        View view;
        // findRequiredViewAsType throws when the id is absent or the view has another type; the
        // quoted text names the field in that error message.
        target.mOtherLinkWVContainerFL = Utils.findRequiredViewAsType(source, R.id.fl_newsInfo_otherlink, "field 'mOtherLinkWVContainerFL'", FrameLayout.class);
        target.rl_newsInfo_main = Utils.findRequiredViewAsType(source, R.id.rl_newsInfo_main, "field 'rl_newsInfo_main'", RelativeLayout.class);
        target.coordinator_newsInfo = Utils.findRequiredViewAsType(source, R.id.coordinator_newsInfo, "field 'coordinator_newsInfo'", CoordinatorLayout.class);
        target.appBar_newsInfo = Utils.findRequiredViewAsType(source, R.id.appBar_newsInfo, "field 'appBar_newsInfo'", AppBarLayout.class);
        target.toolbar_newsInfo = Utils.findRequiredViewAsType(source, R.id.toolbar_newsInfo, "field 'toolbar_newsInfo'", Toolbar.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.fl_newsInfo_content = Utils.findRequiredViewAsType(source, R.id.fl_newsInfo_content, "field 'fl_newsInfo_content'", FrameLayout.class);
        target.pb_newsInfo = Utils.findRequiredViewAsType(source, R.id.pb_newsInfo, "field 'pb_newsInfo'", ProgressViewMe.class);
        // Bound through findRequiredView with no type check, so the activity gets this reload view
        // as a plain View.
        target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
        target.rl_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
        target.rl_newsInfo_bottomBar = Utils.findRequiredViewAsType(source, R.id.rl_newsInfo_bottomBar, "field 'rl_newsInfo_bottomBar'", RelativeLayout.class);
        // The description names both the field and the method because a lookup failure here breaks
        // the field binding and the click handler alike.
        view = Utils.findRequiredView(source, R.id.ll_newsInfo_writeComment, "field 'll_newsInfo_writeComment' and method 'writeComment'");
        // castView checks the already found view against LinearLayout and reports the field name
        // if it is some other type.
        target.ll_newsInfo_writeComment = Utils.castView(view, R.id.ll_newsInfo_writeComment, "field 'll_newsInfo_writeComment'", LinearLayout.class);
        // Stored so unbind() can later clear this listener; the activity field alone would not do,
        // since unbind() nulls it first.
        viewWriteComment = view;
        // DebouncingOnClickListener collapses rapid repeat taps, so a quick double tap does not
        // run writeComment() twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.writeComment();
            }
        });
        target.ll_newsInfo_bottom_right = Utils.findRequiredViewAsType(source, R.id.ll_newsInfo_bottom_right, "field 'll_newsInfo_bottom_right'", LinearLayout.class);
        target.iv_newsInfo_writeComment = Utils.findRequiredViewAsType(source, R.id.iv_newsInfo_writeComment, "field 'iv_newsInfo_writeComment'", ImageView.class);
        target.tv_newsInfo_writeComment = Utils.findRequiredViewAsType(source, R.id.tv_newsInfo_writeComment, "field 'tv_newsInfo_writeComment'", TextView.class);
        // This view gets two handlers, a tap and a long press, so its description names both
        // methods.
        view = Utils.findRequiredView(source, R.id.fl_newsInfo_comment, "field 'fl_newsInfo_comment', method 'toggleWebViewListView', and method 'copyCommentPageLink'");
        target.fl_newsInfo_comment = Utils.castView(view, R.id.fl_newsInfo_comment, "field 'fl_newsInfo_comment'", FrameLayout.class);
        viewComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toggleWebViewListView();
            }
        });
        // The handler's return value is passed straight back to Android: true consumes the long
        // press, and false lets the release count as a tap, which runs toggleWebViewListView()
        // too.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.copyCommentPageLink();
            }
        });
        target.ll_newsInfo_comment = Utils.findRequiredViewAsType(source, R.id.ll_newsInfo_comment, "field 'll_newsInfo_comment'", LinearLayout.class);
        target.iv_newsInfo_comment = Utils.findRequiredViewAsType(source, R.id.iv_newsInfo_comment, "field 'iv_newsInfo_comment'", ImageView.class);
        target.tv_newsInfo_commentNumber = Utils.findRequiredViewAsType(source, R.id.tv_newsInfo_commentNumber, "field 'tv_newsInfo_commentNumber'", TextView.class);
        target.ll_newsInfo_mainBody = Utils.findRequiredViewAsType(source, R.id.ll_newsInfo_mainBody, "field 'll_newsInfo_mainBody'", LinearLayout.class);
        target.iv_newsInfo_mainBody = Utils.findRequiredViewAsType(source, R.id.iv_newsInfo_mainBody, "field 'iv_newsInfo_mainBody'", ImageView.class);
        target.tv_newsInfo_mainBody = Utils.findRequiredViewAsType(source, R.id.tv_newsInfo_mainBody, "field 'tv_newsInfo_mainBody'", TextView.class);
        // Same lookup, cast, remember and listen sequence as the other clickable views; a tap
        // calls collect().
        view = Utils.findRequiredView(source, R.id.ib_newsInfo_collect, "field 'ib_newsInfo_collect' and method 'collect'");
        target.ib_newsInfo_collect = Utils.castView(view, R.id.ib_newsInfo_collect, "field 'ib_newsInfo_collect'", ImageButton.class);
        viewCollect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.collect();
            }
        });
        // The share control is cast to LottieAnimationView, so the layout must declare that type
        // under this id.
        view = Utils.findRequiredView(source, R.id.lav_newsInfo_share, "field 'lav_newsInfo_share' and method 'share'");
        target.lav_newsInfo_share = Utils.castView(view, R.id.lav_newsInfo_share, "field 'lav_newsInfo_share'", LottieAnimationView.class);
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.share();
            }
        });
        // Tapping the overflow button calls more() on the activity.
        view = Utils.findRequiredView(source, R.id.ib_more, "field 'ib_more' and method 'more'");
        target.ib_more = Utils.castView(view, R.id.ib_more, "field 'ib_more'", ImageButton.class);
        viewMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.more();
            }
        });
        target.fl_speech = Utils.findRequiredViewAsType(source, R.id.fl_speech, "field 'fl_speech'", FrameLayout.class);
        // A tap on the speech floating action button calls showHideSpeechSettingsView().
        view = Utils.findRequiredView(source, R.id.fab_speech, "field 'fab_speech' and method 'showHideSpeechSettingsView'");
        target.fab_speech = Utils.castView(view, R.id.fab_speech, "field 'fab_speech'", FloatingActionButton.class);
        viewSpeech = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showHideSpeechSettingsView();
            }
        });
        target.tv_speechMask = Utils.findRequiredViewAsType(source, R.id.tv_speechMask, "field 'tv_speechMask'", TextView.class);
        // This view is stored without a castView call, so the activity field gets it as a plain
        // View, yet it still gets a click handler.
        view = Utils.findRequiredView(source, R.id.view_speechMask, "field 'view_speechMask' and method 'clickSpeechMask'");
        target.view_speechMask = view;
        viewSpeechMask = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSpeechMask();
            }
        });
        // The rest of the lookups only assign fields and install no listeners, so the binding
        // keeps no reference to them.
        target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
        target.mOtherLinkWebView = Utils.findRequiredViewAsType(source, R.id.webView_other, "field 'mOtherLinkWebView'", WebView.class);
        target.sv_content = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'sv_content'", DetailScrollView.class);
        target.fl_webView_container = Utils.findRequiredViewAsType(source, R.id.fl_webView_container, "field 'fl_webView_container'", FrameLayout.class);
        target.rv_comment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'rv_comment'", RecyclerView.class);
        target.rl_comment_load = Utils.findRequiredViewAsType(source, R.id.rl_comment_load, "field 'rl_comment_load'", RelativeLayout.class);
        target.rl_comment_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_comment_loadFail, "field 'rl_comment_loadFail'", RelativeLayout.class);
        // Like view_reload, this comment reload view is found without a type check.
        target.view_comment_reload = Utils.findRequiredView(source, R.id.view_comment_reload, "field 'view_comment_reload'");
        target.pb_comment = Utils.findRequiredViewAsType(source, R.id.pb_comment, "field 'pb_comment'", ProgressViewMe.class);
        target.ll_related = Utils.findRequiredViewAsType(source, R.id.ll_related, "field 'll_related'", LinearLayout.class);
        target.ll_related_header = Utils.findRequiredViewAsType(source, R.id.ll_related_header, "field 'll_related_header'", LinearLayout.class);
        target.tv_related_header = Utils.findRequiredViewAsType(source, R.id.tv_related_header, "field 'tv_related_header'", TextView.class);
        // These two views also skip the type check and are bound as plain View.
        target.view_js_sdk_loading_dialog = Utils.findRequiredView(source, R.id.view_js_sdk_loading_dialog, "field 'view_js_sdk_loading_dialog'");
        target.view_disableCommentTip = Utils.findRequiredView(source, R.id.view_disableCommentTip, "field 'view_disableCommentTip'");
        target.rl_ad1 = Utils.findRequiredViewAsType(source, R.id.rl_ad1, "field 'rl_ad1'", RelativeLayout.class);
        target.rl_ad2 = Utils.findRequiredViewAsType(source, R.id.rl_ad2, "field 'rl_ad2'", RelativeLayout.class);
    }

    /**
     * Callers that extend this must call super; a second call throws, because the first call nulls
     * target.
     */
    @Override
    @CallSuper
    public void unbind() {
        NewsInfoActivity target = this.target;
        // A null target means unbind() already ran; it throws at once instead of clearing fields a
        // second time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared before any field so that a repeat call hits the throw above, while
            // the local copy keeps the rest of this method working.
            this.target = null;
            // Every field the constructor assigned is nulled so the activity stops referencing
            // these views after unbind().
            target.mOtherLinkWVContainerFL = null;
            target.rl_newsInfo_main = null;
            target.coordinator_newsInfo = null;
            target.appBar_newsInfo = null;
            target.toolbar_newsInfo = null;
            target.tv_title = null;
            target.fl_newsInfo_content = null;
            target.pb_newsInfo = null;
            target.view_reload = null;
            target.rl_loadFail = null;
            target.rl_newsInfo_bottomBar = null;
            target.ll_newsInfo_writeComment = null;
            target.ll_newsInfo_bottom_right = null;
            target.iv_newsInfo_writeComment = null;
            target.tv_newsInfo_writeComment = null;
            target.fl_newsInfo_comment = null;
            target.ll_newsInfo_comment = null;
            target.iv_newsInfo_comment = null;
            target.tv_newsInfo_commentNumber = null;
            target.ll_newsInfo_mainBody = null;
            target.iv_newsInfo_mainBody = null;
            target.tv_newsInfo_mainBody = null;
            target.ib_newsInfo_collect = null;
            target.lav_newsInfo_share = null;
            target.ib_more = null;
            target.fl_speech = null;
            target.fab_speech = null;
            target.tv_speechMask = null;
            target.view_speechMask = null;
            target.fl_share_placeholder = null;
            target.mOtherLinkWebView = null;
            target.sv_content = null;
            target.fl_webView_container = null;
            target.rv_comment = null;
            target.rl_comment_load = null;
            target.rl_comment_loadFail = null;
            target.view_comment_reload = null;
            target.pb_comment = null;
            target.ll_related = null;
            target.ll_related_header = null;
            target.tv_related_header = null;
            target.view_js_sdk_loading_dialog = null;
            target.view_disableCommentTip = null;
            target.rl_ad1 = null;
            target.rl_ad2 = null;
            // Listeners are removed after the fields because they are reached through the
            // binding's own references, which stay valid until each is nulled just below.
            this.viewWriteComment.setOnClickListener(null);
            this.viewWriteComment = null;
            // viewComment had two listeners installed, so both the click and the long-click
            // listeners are cleared.
            this.viewComment.setOnClickListener(null);
            this.viewComment.setOnLongClickListener(null);
            this.viewComment = null;
            this.viewCollect.setOnClickListener(null);
            this.viewCollect = null;
            this.viewShare.setOnClickListener(null);
            this.viewShare = null;
            this.viewMore.setOnClickListener(null);
            this.viewMore = null;
            this.viewSpeech.setOnClickListener(null);
            this.viewSpeech = null;
            this.viewSpeechMask.setOnClickListener(null);
            this.viewSpeechMask = null;
        }
    }
}

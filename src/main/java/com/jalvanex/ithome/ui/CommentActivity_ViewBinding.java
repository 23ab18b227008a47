/*
 * Connects CommentActivity's view fields and handlers to its layout. The constructor looks up each
 * view by id and assigns the typed views to the activity's fields. It attaches listeners that call
 * activity methods: debounced clicks on most views and a long click on the emotion button. Views
 * with listeners are also held by this binding so that unbind() can detach those listeners and
 * null the activity fields; a second unbind() throws.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.MyEditText;

public class CommentActivity_ViewBinding implements Unbinder {
    private CommentActivity target;

    /**
     * The nine views that carry listeners are kept here so unbind can clear them. Four of them
     * (rule, prison, main container and cancel button) have no activity field.
     */
    private View dialogCommentView;
    private View quoteButtonView;
    private View switchAccountView;
    private View emotionView;
    private View sendView;
    private View ruleView;
    private View prisonView;
    private View dialogMainView;
    private View cancelView;

    @UiThread
    public CommentActivity_ViewBinding(CommentActivity target) {
        // Uses the window's decor view as the root, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommentActivity_ViewBinding(final CommentActivity target, View source) {
        this.target = target;

        target.main_bg = Utils.findRequiredViewAsType(source, R.id.main_bg, "field 'main_bg'", LinearLayout.class);
        // This view is both a field and a click target: findRequiredView fetches it once, and
        // castView then checks its type for the field.
        View view = Utils.findRequiredView(source, R.id.dialog_comment, "field 'dialog_comment' and method 'onDialogContainerClick'");
        target.dialog_comment = Utils.castView(view, R.id.dialog_comment, "field 'dialog_comment'", LinearLayout.class);
        dialogCommentView = view;
        // The debouncing listener drops clicks that arrive before the previous debounced click has
        // been handled, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDialogContainerClick();
            }
        });
        target.tv_postComment_signature = Utils.findRequiredViewAsType(source, R.id.tv_postComment_signature, "field 'tv_postComment_signature'", TextView.class);
        target.et_postComment_content = Utils.findRequiredViewAsType(source, R.id.et_postComment_content, "field 'et_postComment_content'", MyEditText.class);
        target.rl_quote = Utils.findRequiredViewAsType(source, R.id.rl_quote, "field 'rl_quote'", RelativeLayout.class);
        target.tv_replyChild_tip = Utils.findRequiredViewAsType(source, R.id.tv_replyChild_tip, "field 'tv_replyChild_tip'", TextView.class);
        target.tv_quote_comment = Utils.findRequiredViewAsType(source, R.id.tv_quote_comment, "field 'tv_quote_comment'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ib_quote_comment, "field 'ib_quote_comment' and method 'quoteComment'");
        target.ib_quote_comment = Utils.castView(view, R.id.ib_quote_comment, "field 'ib_quote_comment'", ImageButton.class);
        quoteButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.quoteComment();
            }
        });
        target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_switchAccount, "field 'iv_switchAccount' and method 'switchAccount'");
        target.iv_switchAccount = Utils.castView(view, R.id.iv_switchAccount, "field 'iv_switchAccount'", ImageView.class);
        switchAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.switchAccount();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_emotion, "field 'btn_emotion' and method 'placeholderLongclick'");
        target.btn_emotion = Utils.castView(view, R.id.btn_emotion, "field 'btn_emotion'", ImageView.class);
        emotionView = view;
        // Only a long press is bound here. Returning true consumes it, so the long press does not
        // also count as a click.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                target.placeholderLongclick();
                return true;
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_postComment_send, "field 'btn_postComment_send' and method 'send'");
        target.btn_postComment_send = Utils.castView(view, R.id.btn_postComment_send, "field 'btn_postComment_send'", AppCompatButton.class);
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.send();
            }
        });
        // Bound only for its listener; the activity keeps no field for this view.
        view = Utils.findRequiredView(source, R.id.tv_postComment_rule, "method 'rule'");
        ruleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rule();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_prison, "method 'prison'");
        prisonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.prison();
            }
        });
        // The main container and the cancel button both call the same cancel().
        view = Utils.findRequiredView(source, R.id.dialog_comment_main, "method 'cancel'");
        dialogMainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_postComment_cancel, "method 'cancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Uses a local copy so the field can be nulled first; after that, a repeat call hits the
        // null check.
        CommentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.main_bg = null;
        target.dialog_comment = null;
        target.tv_postComment_signature = null;
        target.et_postComment_content = null;
        target.rl_quote = null;
        target.tv_replyChild_tip = null;
        target.tv_quote_comment = null;
        target.ib_quote_comment = null;
        target.ll_bottom = null;
        target.iv_switchAccount = null;
        target.btn_emotion = null;
        target.btn_postComment_send = null;

        // The listeners capture the activity, so they are removed to stop the views from keeping a
        // reference to it after unbind.
        dialogCommentView.setOnClickListener(null);
        dialogCommentView = null;
        quoteButtonView.setOnClickListener(null);
        quoteButtonView = null;
        switchAccountView.setOnClickListener(null);
        switchAccountView = null;
        // The emotion view has only a long-click listener, so that is the one cleared.
        emotionView.setOnLongClickListener(null);
        emotionView = null;
        sendView.setOnClickListener(null);
        sendView = null;
        ruleView.setOnClickListener(null);
        ruleView = null;
        prisonView.setOnClickListener(null);
        prisonView = null;
        dialogMainView.setOnClickListener(null);
        dialogMainView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}

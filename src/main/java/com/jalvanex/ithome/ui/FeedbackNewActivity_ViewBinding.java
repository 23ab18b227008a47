/*
 * Connects FeedbackNewActivity to its layout. It finds the content layout, the button bar, the
 * three buttons and seven FAQ rows, and fills the activity's fields. Each of those ten views gets
 * a debouncing click listener that forwards to the matching handler. Every clickable view is also
 * kept in a field here, so unbind can detach the listeners and drop the references.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class FeedbackNewActivity_ViewBinding implements Unbinder {
  private FeedbackNewActivity target;

  /**
   * The rows have no field in the activity, so these fields are the only references kept for
   * removing their listeners.
   */
  private View writeView;
  private View complainView;
  private View diagnoseView;
  private View cannotUseSystemFontView;
  private View cannotFullscreenView;
  private View noToastView;
  private View noNewsCommentView;
  private View cannotLoadView;
  private View cannotPostCommentView;
  private View deleteTipView;

  @UiThread
  public FeedbackNewActivity_ViewBinding(FeedbackNewActivity target) {
    // With no root given, the lookup searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackNewActivity_ViewBinding(final FeedbackNewActivity target, View source) {
    this.target = target;

    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.ll_btn = Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'll_btn'", LinearLayout.class);
    // One local is reused for each lookup, and its value is copied into the matching field before
    // being overwritten.
    View view;
    // The view is found first and cast second because it serves both the field and the listener;
    // the message names both, so a missing id reports each.
    view = Utils.findRequiredView(source, R.id.btn_write, "field 'btn_write' and method 'writeFeedback'");
    target.btn_write = Utils.castView(view, R.id.btn_write, "field 'btn_write'", Button.class);
    writeView = view;
    // ButterKnife's debouncing listener ignores a click that follows another too quickly, then
    // calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.writeFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_complain, "field 'btn_complain' and method 'complain'");
    target.btn_complain = Utils.castView(view, R.id.btn_complain, "field 'btn_complain'", Button.class);
    complainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.complain();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_diagnose, "field 'btn_diagnose' and method 'diagnose'");
    target.btn_diagnose = Utils.castView(view, R.id.btn_diagnose, "field 'btn_diagnose'", Button.class);
    diagnoseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.diagnose();
      }
    });
    // Rows only get a listener, so the message names just the method and no activity field is set.
    view = Utils.findRequiredView(source, R.id.rl_cannotUseSystemFont, "method 'cannotUseSystemFont'");
    cannotUseSystemFontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cannotUseSystemFont();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cannotFullscreen, "method 'cannotFullscreen'");
    cannotFullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cannotFullscreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_noToast, "method 'noToast'");
    noToastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noToast();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_noNewsComment, "method 'noNewsComment'");
    noNewsCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noNewsComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cannotLoad, "method 'cannotLoad'");
    cannotLoadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cannotLoad();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cannotPostComment, "method 'cannotPostComment'");
    cannotPostCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cannotPostComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_delete_tip, "method 'deleteTip'");
    deleteTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteTip();
      }
    });
  }

  /**
   * The listeners capture target, so detaching them here as well as nulling the fields releases
   * every reference to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    FeedbackNewActivity target = this.target;
    // A second unbind throws rather than clearing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_content = null;
    target.ll_btn = null;
    target.btn_write = null;
    target.btn_complain = null;
    target.btn_diagnose = null;

    // Each listener is removed before the view reference is dropped; doing it after would lose the
    // view.
    writeView.setOnClickListener(null);
    writeView = null;
    complainView.setOnClickListener(null);
    complainView = null;
    diagnoseView.setOnClickListener(null);
    diagnoseView = null;
    cannotUseSystemFontView.setOnClickListener(null);
    cannotUseSystemFontView = null;
    cannotFullscreenView.setOnClickListener(null);
    cannotFullscreenView = null;
    noToastView.setOnClickListener(null);
    noToastView = null;
    noNewsCommentView.setOnClickListener(null);
    noNewsCommentView = null;
    cannotLoadView.setOnClickListener(null);
    cannotLoadView = null;
    cannotPostCommentView.setOnClickListener(null);
    cannotPostCommentView = null;
    deleteTipView.setOnClickListener(null);
    deleteTipView = null;
  }
}

/*
 * Binds the keyword blacklist settings screen to its views. The constructor looks up each required
 * view under the given root, stores it in the activity's fields and attaches debounced click
 * handlers for the three list rows. unbind clears those fields and handlers again. The constructor
 * must run after the activity's content view is set, because each lookup throws if its id is
 * missing or has the wrong type. Views that carry only a click handler are kept here so unbind can
 * detach them.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomSwitch;

public class SettingsBlackKeywordsActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; unbind sets this to null, which marks the binding as spent.
   */
  private SettingsBlackKeywordsActivity target;

  /**
   * Row whose click listener this binding installed, kept so unbind can remove that listener.
   */
  private View viewListPost;

  /**
   * The news and comment rows have no activity field, so these references are the only way unbind
   * can reach them.
   */
  private View viewListNews;

  private View viewListComment;

  @UiThread
  public SettingsBlackKeywordsActivity_ViewBinding(SettingsBlackKeywordsActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsBlackKeywordsActivity_ViewBinding(final SettingsBlackKeywordsActivity target,
      View source) {
    this.target = target;

    View view;
    target.sl_root = Utils.findRequiredViewAsType(source, R.id.sl_root, "field 'sl_root'", NestedScrollView.class);
    target.mContentLL = Utils.findRequiredViewAsType(source, R.id.ll_settings_black_word, "field 'mContentLL'", LinearLayout.class);
    target.et_kwd = Utils.findRequiredViewAsType(source, R.id.et_kwd, "field 'et_kwd'", EditText.class);
    target.tv_list_news = Utils.findRequiredViewAsType(source, R.id.tv_list_news, "field 'tv_list_news'", TextView.class);
    target.tv_list_comment = Utils.findRequiredViewAsType(source, R.id.tv_list_comment, "field 'tv_list_comment'", TextView.class);
    target.tv_list_post = Utils.findRequiredViewAsType(source, R.id.tv_list_post, "field 'tv_list_post'", TextView.class);
    target.switch_list_news = Utils.findRequiredViewAsType(source, R.id.switch_list_news, "field 'switch_list_news'", CustomSwitch.class);
    target.switch_list_comment = Utils.findRequiredViewAsType(source, R.id.switch_list_comment, "field 'switch_list_comment'", CustomSwitch.class);
    // The post row is needed both as a field and as a click source, so it is fetched once and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.rl_list_post, "field 'rl_list_post' and method 'onListPost'");
    target.rl_list_post = Utils.castView(view, R.id.rl_list_post, "field 'rl_list_post'", RelativeLayout.class);
    viewListPost = view;
    // Debounced listener, so a burst of rapid taps does not all reach onListPost.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onListPost();
      }
    });
    target.switch_list_post = Utils.findRequiredViewAsType(source, R.id.switch_list_post, "field 'switch_list_post'", CustomSwitch.class);
    target.view_divider_discuss = Utils.findRequiredView(source, R.id.view_divider_discuss, "field 'view_divider_discuss'");
    // Only the click is bound for this row; the found view is kept solely for unbind.
    view = Utils.findRequiredView(source, R.id.rl_list_news, "method 'onListNews'");
    viewListNews = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onListNews();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_list_comment, "method 'onListComment'");
    viewListComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onListComment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsBlackKeywordsActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sl_root = null;
    target.mContentLL = null;
    target.et_kwd = null;
    target.tv_list_news = null;
    target.tv_list_comment = null;
    target.tv_list_post = null;
    target.switch_list_news = null;
    target.switch_list_comment = null;
    target.rl_list_post = null;
    target.switch_list_post = null;
    target.view_divider_discuss = null;

    // Removing the listeners stops the rows from keeping the activity reachable through the
    // anonymous handlers, which capture target.
    viewListPost.setOnClickListener(null);
    viewListPost = null;
    viewListNews.setOnClickListener(null);
    viewListNews = null;
    viewListComment.setOnClickListener(null);
    viewListComment = null;
  }
}

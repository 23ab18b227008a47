/*
 * Binds EventAddModifyNewActivity's form views by id under a root view. Clicks on the start-time,
 * end-time and post containers go to the activity's startDate(), endTime() and post(). Those three
 * click views are held here only for listener removal; they never become activity fields. unbind()
 * reverses everything once and throws on a second call.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class EventAddModifyNewActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(); it doubles as the already-unbound flag.
   */
  private EventAddModifyNewActivity target;

  private View startTimeView;

  private View endTimeView;

  private View postView;

  @UiThread
  public EventAddModifyNewActivity_ViewBinding(EventAddModifyNewActivity target) {
    // Searches from the window's decor view, which covers all the content the activity inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EventAddModifyNewActivity_ViewBinding(final EventAddModifyNewActivity target,
      View source) {
    this.target = target;

    View view;
    target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.et_title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", EditText.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.tv_startTime = Utils.findRequiredViewAsType(source, R.id.tv_startTime, "field 'tv_startTime'", TextView.class);
    target.tv_endTime = Utils.findRequiredViewAsType(source, R.id.tv_endTime, "field 'tv_endTime'", TextView.class);
    target.et_place = Utils.findRequiredViewAsType(source, R.id.et_place, "field 'et_place'", EditText.class);
    target.et_keywords = Utils.findRequiredViewAsType(source, R.id.et_keywords, "field 'et_keywords'", EditText.class);
    target.tv_post = Utils.findRequiredViewAsType(source, R.id.tv_post, "field 'tv_post'", TextView.class);
    // Each clickable container is looked up with a message naming its method, so a missing id
    // reports which handler could not be wired. DebouncingOnClickListener damps rapid repeat taps
    // that could otherwise open the dialogs twice.
    view = Utils.findRequiredView(source, R.id.ll_startTime, "method 'startDate'");
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_endTime, "method 'endTime'");
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.endTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_post, "method 'post'");
    postView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.post();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EventAddModifyNewActivity target = this.target;
    // Reading target into a local first lets the fields below be cleared after this.target is
    // reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_root = null;
    target.ll_content = null;
    target.et_title = null;
    target.et_content = null;
    target.tv_startTime = null;
    target.tv_endTime = null;
    target.et_place = null;
    target.et_keywords = null;
    target.tv_post = null;

    // Listeners are removed before the references are dropped, because each listener captures the
    // activity and would otherwise keep it reachable from the views.
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    postView.setOnClickListener(null);
    postView = null;
  }
}

/*
 * Connects NewsCalendarActivity's fields to views in its layout. Clicks on the back, today and
 * add-event views are routed to the activity's back(), today() and addEvent() methods. The
 * constructor looks up each view by id, casts it to the field's type and keeps the three clickable
 * views so unbind can detach their listeners. unbind then nulls every field and can run only once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.calendar.IthomeCalendar;
import com.jalvanex.ithome.views.calendar.WeekBarView;
import com.jalvanex.ithome.views.calendar.month.MonthCalendarView;
import com.jalvanex.ithome.views.calendar.week.WeekCalendarView;

public class NewsCalendarActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private NewsCalendarActivity target;

  /**
   * Held only so unbind can remove the click listener set on it.
   */
  private View backView;

  private View todayView;

  private View addEventView;

  @UiThread
  public NewsCalendarActivity_ViewBinding(NewsCalendarActivity target) {
    // Uses the window's decor view as the search root, so every bound id must be inside the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsCalendarActivity_ViewBinding(final NewsCalendarActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException, naming the field in the message, when an id is
    // missing or the view has another type.
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.rl_newsCalendar_title = Utils.findRequiredViewAsType(source, R.id.rl_newsCalendar_title, "field 'rl_newsCalendar_title'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_newsCalendar_back, "field 'ib_newsCalendar_back' and method 'back'");
    target.ib_newsCalendar_back = Utils.castView(view, R.id.ib_newsCalendar_back, "field 'ib_newsCalendar_back'", ImageButton.class);
    backView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap runs back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.tv_newsCalendar_title = Utils.findRequiredViewAsType(source, R.id.tv_newsCalendar_title, "field 'tv_newsCalendar_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_newsCalendar_today, "field 'ib_newsCalendar_today' and method 'today'");
    target.ib_newsCalendar_today = Utils.castView(view, R.id.ib_newsCalendar_today, "field 'ib_newsCalendar_today'", ImageButton.class);
    todayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.today();
      }
    });
    // tv_addEvent is bound together with its click handler, and the activity decides its
    // visibility.
    view = Utils.findRequiredView(source, R.id.tv_addEvent, "field 'tv_addEvent' and method 'addEvent'");
    target.tv_addEvent = Utils.castView(view, R.id.tv_addEvent, "field 'tv_addEvent'", TextView.class);
    addEventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addEvent();
      }
    });
    target.fl_newsCalendar_weekBar = Utils.findRequiredViewAsType(source, R.id.fl_newsCalendar_weekBar, "field 'fl_newsCalendar_weekBar'", FrameLayout.class);
    target.mWeekBar = Utils.findRequiredViewAsType(source, R.id.weekBar_newsCalendar, "field 'mWeekBar'", WeekBarView.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar_newsCalendar, "field 'mAppBar'", AppBarLayout.class);
    target.mCToolBar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_newsCalendar, "field 'mCToolBar'", CollapsingToolbarLayout.class);
    target.mCalendar = Utils.findRequiredViewAsType(source, R.id.calendar_newsCalendar, "field 'mCalendar'", IthomeCalendar.class);
    target.mMonth = Utils.findRequiredViewAsType(source, R.id.month, "field 'mMonth'", MonthCalendarView.class);
    target.mWeek = Utils.findRequiredViewAsType(source, R.id.week, "field 'mWeek'", WeekCalendarView.class);
    target.mTab = Utils.findRequiredViewAsType(source, R.id.tab_newsCalendar, "field 'mTab'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_newsCalendar, "field 'mViewPager'", ViewPager.class);
    target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsCalendarActivity target = this.target;
    // A second call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_content = null;
    target.rl_newsCalendar_title = null;
    target.ib_newsCalendar_back = null;
    target.tv_newsCalendar_title = null;
    target.ib_newsCalendar_today = null;
    target.tv_addEvent = null;
    target.fl_newsCalendar_weekBar = null;
    target.mWeekBar = null;
    target.mAppBar = null;
    target.mCToolBar = null;
    target.mCalendar = null;
    target.mMonth = null;
    target.mWeek = null;
    target.mTab = null;
    target.mViewPager = null;
    target.fl_share_placeholder = null;

    // Listeners are removed so the views no longer reference this binding or its target.
    backView.setOnClickListener(null);
    backView = null;
    todayView.setOnClickListener(null);
    todayView = null;
    addEventView.setOnClickListener(null);
    addEventView = null;
  }
}

/*
 * Connects CalendarFragment's view fields and its clickEvent handler to the views found by id
 * under a root view, and undoes this in unbind. The constructor fills each field and puts
 * debouncing click listeners on the remind and today icons, both of which call clickEvent. unbind
 * must follow the constructor and run once; a second call throws.
 */
package com.lorderen.calendar.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.lorderen.calendar.R;
import com.lorderen.calendar.group.GroupRecyclerView;

public class CalendarFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is null after unbind, which marks the binding as cleared.
   */
  private CalendarFragment target;

  /**
   * Kept so unbind can remove this icon's click listener.
   */
  private View remindView;

  /**
   * Kept so unbind can remove this icon's click listener.
   */
  private View todayView;

  /**
   * Each findRequired lookup throws when the id is missing from the root view. The AsType form
   * also throws when the view is of another class, and the message names the field or method.
   */
  @UiThread
  public CalendarFragment_ViewBinding(final CalendarFragment target, View source) {
    this.target = target;

    View view;
    target.mTextMonthDay = Utils.findRequiredViewAsType(source, R.id.tv_month_day, "field 'mTextMonthDay'", TextView.class);
    target.mTextYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'mTextYear'", TextView.class);
    target.mTextLunar = Utils.findRequiredViewAsType(source, R.id.tv_lunar, "field 'mTextLunar'", TextView.class);
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
    target.mRelativeTool = Utils.findRequiredViewAsType(source, R.id.rl_tool, "field 'mRelativeTool'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", GroupRecyclerView.class);
    target.mCalendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'mCalendarLayout'", CalendarLayout.class);
    target.day_events = Utils.findRequiredViewAsType(source, R.id.day_events, "field 'day_events'", RecyclerView.class);
    target.ll_others = Utils.findRequiredView(source, R.id.ll_others, "field 'll_others'");
    target.fl_web = Utils.findRequiredViewAsType(source, R.id.fl_web, "field 'fl_web'", FrameLayout.class);
    target.cv_local_news = Utils.findRequiredViewAsType(source, R.id.cv_local_news, "field 'cv_local_news'", ViewGroup.class);
    target.tv_old_day = Utils.findRequiredViewAsType(source, R.id.tv_old_day, "field 'tv_old_day'", TextView.class);
    target.tv_week_infos = Utils.findRequiredViewAsType(source, R.id.tv_week_infos, "field 'tv_week_infos'", TextView.class);
    target.tv_suit = Utils.findRequiredViewAsType(source, R.id.tv_suit, "field 'tv_suit'", TextView.class);
    target.tv_avoid = Utils.findRequiredViewAsType(source, R.id.tv_avoid, "field 'tv_avoid'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_remind, "method 'clickEvent'");
    remindView = view;
    // A debouncing listener ignores a click that arrives before the previous click has finished
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_today, "method 'clickEvent'");
    todayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
  }

  /**
   * Clears target first, then sets every bound field on the fragment to null. Fragment code that
   * runs later sees null views, which is why loadProviderEvents and showAlmanac check
   * mCalendarView.
   */
  @Override
  @CallSuper
  public void unbind() {
    CalendarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextMonthDay = null;
    target.mTextYear = null;
    target.mTextLunar = null;
    target.mCalendarView = null;
    target.mRelativeTool = null;
    target.mRecyclerView = null;
    target.mCalendarLayout = null;
    target.day_events = null;
    target.ll_others = null;
    target.fl_web = null;
    target.cv_local_news = null;
    target.tv_old_day = null;
    target.tv_week_infos = null;
    target.tv_suit = null;
    target.tv_avoid = null;
    target.container = null;

    // Removing the listeners stops the two icons from keeping the fragment reachable.
    remindView.setOnClickListener(null);
    remindView = null;
    todayView.setOnClickListener(null);
    todayView = null;
  }
}

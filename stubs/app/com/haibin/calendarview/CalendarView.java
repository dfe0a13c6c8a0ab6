// Stand-in for the calendar widget library com.haibin.calendarview (no registry serves it): a small
// month calendar. The layout names the month and week view classes (app:month_view, app:week_view),
// which draw the days; taps select a day, horizontal swipes page months (weeks when collapsed),
// vertical swipes collapse to or expand from the week row, and a year view picks a month.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.lorderen.calendar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    static final int THEME_COLOR = 0xfff4b733;
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    public interface OnCalendarSelectListener {
        /**
         * This stub has no date range and never calls onCalendarOutOfRange; the library calls it
         * when a day outside the set range is picked.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        /** 月份改变，calendar 为新月份里选中的日子 */
        void onMonthChange(Calendar calendar);
    }

    final int itemHeight;
    /** 1 周日，2 周一，7 周六 */
    private final int weekStart;
    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int showYear;
    private int showMonth;
    private Calendar selected;
    private boolean expand = true;
    private Map<String, Calendar> schemes = new HashMap<>();

    private final View weekBar;
    private final MonthView monthView;
    private final WeekView weekView;
    private final YearView yearView;

    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private OnMonthChangeListener monthListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        String monthViewClass = a.getString(R.styleable.CalendarView_month_view);
        String weekViewClass = a.getString(R.styleable.CalendarView_week_view);
        weekStart = a.getInt(R.styleable.CalendarView_week_start_with, 1);
        a.recycle();
        itemHeight = dp(56);

        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        showYear = curYear;
        showMonth = curMonth;
        selected = create(curYear, curMonth, curDay, curMonth);

        weekBar = new WeekBar(context);
        monthView = (MonthView) newView(context, monthViewClass);
        weekView = (WeekView) newView(context, weekViewClass);
        yearView = new YearView(context);
        addView(weekBar, LayoutParams.MATCH_PARENT, dp(36));
        addView(monthView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(weekView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(yearView, LayoutParams.MATCH_PARENT, dp(36) + 6 * itemHeight);
        showViews(false);
        refreshDays();
    }

    private BaseView newView(Context context, String className) {
        try {
            BaseView view = (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(context);
            view.owner = this;
            return view;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("month_view/week_view: " + className, e);
        }
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public int getWeekStart() {
        return weekStart;
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** 标记日期，键为 Calendar.toString() */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? new HashMap<>() : schemeDates;
        refreshDays();
    }

    /** 重新生成日期（标记、今天）并重绘 */
    public void refreshDays() {
        selected = create(selected.getYear(), selected.getMonth(), selected.getDay(), selected.getMonth());
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(showYear, showMonth - 1, 1);
        monthView.items = days(c, 42, showMonth);
        c.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
        weekView.items = days(c, 7, selected.getMonth());
        monthView.invalidate();
        weekView.invalidate();
    }

    /** 回到今天 */
    public void selectToday() {
        showViews(false);
        select(create(curYear, curMonth, curDay, curMonth), false);
    }

    /** 打开 year 年的年视图 */
    public void showYearView(int year) {
        yearView.year = year;
        yearView.invalidate();
        showViews(true);
    }

    boolean isExpand() {
        return expand;
    }

    void setExpand(boolean expand) {
        this.expand = expand;
        showViews(false);
    }

    /** 从 c 所在周的第一天起 count 天 */
    private List<Calendar> days(java.util.Calendar c, int count, int currentMonth) {
        c.add(java.util.Calendar.DATE, -((c.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7));
        List<Calendar> list = new ArrayList<>();
        for (int n = 0; n < count; n++) {
            list.add(create(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH), currentMonth));
            c.add(java.util.Calendar.DATE, 1);
        }
        return list;
    }

    private Calendar create(int year, int month, int day, int currentMonth) {
        Calendar calendar = CalendarUtil.create(year, month, day);
        calendar.setCurrentDay(year == curYear && month == curMonth && day == curDay);
        calendar.setCurrentMonth(month == currentMonth);
        Calendar scheme = schemes.get(calendar.toString());
        if (scheme != null) {
            calendar.setScheme(scheme.getScheme());
            calendar.setSchemeColor(scheme.getSchemeColor());
        }
        return calendar;
    }

    /** 选中某天；换了月份时先报告月份改变 */
    void select(Calendar day, boolean isClick) {
        boolean monthChanged = day.getYear() != showYear || day.getMonth() != showMonth;
        showYear = day.getYear();
        showMonth = day.getMonth();
        selected = day;
        refreshDays();
        if (monthChanged && monthListener != null) {
            monthListener.onMonthChange(selected);
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, isClick);
        }
    }

    /** 翻页：月视图翻月（选中该月 1 日，当月则今天），周视图翻周 */
    void page(int delta) {
        // Weeks and months change at once here, while the library slides them in view pagers.
        if (!expand) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            c.set(selected.getYear(), selected.getMonth() - 1, selected.getDay() + 7 * delta);
            int month = c.get(java.util.Calendar.MONTH) + 1;
            select(create(c.get(java.util.Calendar.YEAR), month, c.get(java.util.Calendar.DAY_OF_MONTH), month), false);
            return;
        }
        int index = showYear * 12 + showMonth - 1 + delta;
        showMonth(index / 12, index % 12 + 1);
    }

    private void showMonth(int year, int month) {
        boolean current = year == curYear && month == curMonth;
        select(create(year, month, current ? curDay : 1, month), false);
    }

    private void showViews(boolean year) {
        weekBar.setVisibility(year ? GONE : VISIBLE);
        monthView.setVisibility(!year && expand ? VISIBLE : GONE);
        weekView.setVisibility(!year && !expand ? VISIBLE : GONE);
        yearView.setVisibility(year ? VISIBLE : GONE);
    }

    private Paint textPaint(int color, float sp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        return paint;
    }

    /** 星期栏，从 weekStart 开始 */
    private class WeekBar extends View {
        private final Paint paint = textPaint(0xff666666, 13);

        WeekBar(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float width = getWidth() / 7f;
            float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
            for (int n = 0; n < 7; n++) {
                canvas.drawText(WEEK_NAMES[(weekStart - 1 + n) % 7], width * n + width / 2, baseline, paint);
            }
        }
    }

    /** 年视图：12 个月，点月份跳到该月，左右滑动换年 */
    private class YearView extends View {
        int year;
        private final Paint paint = textPaint(0xff333333, 16);
        private final Paint currentPaint = textPaint(THEME_COLOR, 16);
        private float downX;
        private float downY;

        YearView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float width = getWidth() / 3f;
            float height = getHeight() / 4f;
            for (int n = 0; n < 12; n++) {
                Paint p = year == curYear && n + 1 == curMonth ? currentPaint : paint;
                float baseline = height * (n / 3) + height / 2 - (p.descent() + p.ascent()) / 2;
                canvas.drawText((n + 1) + "月", width * (n % 3) + width / 2, baseline, p);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                float dx = event.getX() - downX;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(dx) < slop && Math.abs(event.getY() - downY) < slop) {
                    int month = (int) (downY / (getHeight() / 4f)) * 3 + (int) (downX / (getWidth() / 3f)) + 1;
                    if (month >= 1 && month <= 12) {
                        showViews(false);
                        showMonth(year, month);
                    }
                } else if (Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    year += dx < 0 ? 1 : -1;
                    invalidate();
                    if (yearListener != null) {
                        yearListener.onYearChange(year);
                    }
                }
            }
            return true;
        }
    }
}

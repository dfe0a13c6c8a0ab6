// Stand-in for the calendar widget library com.haibin.calendarview (no registry serves it): what the
// month and week views share: paints, item size, the days shown, taps and swipes.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

abstract class BaseView extends View {

    /** 本月日期文字 */
    protected Paint currentMonthTextPaint = new Paint();
    /** 其它月日期文字 */
    protected Paint otherMonthTextPaint = new Paint();
    /** 本月阴历文字 */
    protected Paint currentMonthLunarTextPaint = new Paint();
    /** 选中日的阴历文字 */
    protected Paint selectedLunarTextPaint = new Paint();
    /** 其它月阴历文字 */
    protected Paint otherMonthLunarTextPaint = new Paint();
    /** 选中背景 */
    protected Paint selectedPaint = new Paint();
    /** 选中日的日期文字 */
    protected Paint selectedTextPaint = new Paint();
    /** 今天的日期文字 */
    protected Paint todayTextPaint = new Paint();
    /** 今天的阴历文字 */
    protected Paint todayLunarTextPaint = new Paint();
    /** 格子高 */
    protected int itemHeight;
    /** 格子宽 */
    protected int itemWidth;
    /** 日期文字相对格子顶部的基线 */
    protected float dayTextBaseline;

    CalendarView owner;
    List<Calendar> items = new ArrayList<>();
    private float downX;
    private float downY;

    BaseView(Context context) {
        super(context);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        setup(currentMonthTextPaint, 0xff333333, 16 * sp);
        setup(otherMonthTextPaint, 0xffe1e1e1, 16 * sp);
        setup(selectedTextPaint, Color.WHITE, 16 * sp);
        setup(todayTextPaint, CalendarView.THEME_COLOR, 16 * sp);
        setup(currentMonthLunarTextPaint, 0xff979797, 10 * sp);
        setup(selectedLunarTextPaint, Color.WHITE, 10 * sp);
        setup(otherMonthLunarTextPaint, 0xffe1e1e1, 10 * sp);
        setup(todayLunarTextPaint, CalendarView.THEME_COLOR, 10 * sp);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(CalendarView.THEME_COLOR);
    }

    private static void setup(Paint paint, int color, float textSize) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(textSize);
    }

    /** 这一天是否带标记，带标记时阴历文字用默认画笔 */
    protected boolean isSchemeDay(Calendar calendar) {
        return calendar.hasScheme();
    }

    void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        Paint.FontMetrics metrics = currentMonthTextPaint.getFontMetrics();
        dayTextBaseline = itemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    /**
     * Taps select a day and swipes page or expand and collapse the calendar right here in this
     * stub; in the library, this view only tracks taps, while paging comes from the ViewPager
     * holding the month and week views and collapsing from CalendarLayout.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    int index = (int) (downY / itemHeight) * 7 + (int) (downX / itemWidth);
                    if (itemWidth > 0 && itemHeight > 0 && index >= 0 && index < items.size()) {
                        owner.select(items.get(index), true);
                    }
                    performClick();
                } else if (Math.abs(dx) > Math.abs(dy)) {
                    // 左滑下一页，右滑上一页
                    owner.page(dx < 0 ? 1 : -1);
                } else {
                    // 上滑收起为周视图，下滑展开为月视图
                    owner.setExpand(dy > 0);
                }
                return true;
            default:
                return true;
        }
    }
}

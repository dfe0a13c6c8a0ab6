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
    protected Paint b = new Paint();
    /** 其它月日期文字 */
    protected Paint c = new Paint();
    /** 本月阴历文字 */
    protected Paint d = new Paint();
    /** 选中日的阴历文字 */
    protected Paint e = new Paint();
    /** 其它月阴历文字 */
    protected Paint f = new Paint();
    /** 选中背景 */
    protected Paint i = new Paint();
    /** 选中日的日期文字 */
    protected Paint k = new Paint();
    /** 今天的日期文字 */
    protected Paint l = new Paint();
    /** 今天的阴历文字 */
    protected Paint m = new Paint();
    /** 格子高 */
    protected int p;
    /** 格子宽 */
    protected int q;
    /** 日期文字相对格子顶部的基线 */
    protected float r;

    CalendarView owner;
    List<Calendar> items = new ArrayList<>();
    private float downX;
    private float downY;

    BaseView(Context context) {
        super(context);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        setup(b, 0xff333333, 16 * sp);
        setup(c, 0xffe1e1e1, 16 * sp);
        setup(k, Color.WHITE, 16 * sp);
        setup(l, CalendarView.THEME_COLOR, 16 * sp);
        setup(d, 0xff979797, 10 * sp);
        setup(e, Color.WHITE, 10 * sp);
        setup(f, 0xffe1e1e1, 10 * sp);
        setup(m, CalendarView.THEME_COLOR, 10 * sp);
        i.setAntiAlias(true);
        i.setColor(CalendarView.THEME_COLOR);
    }

    private static void setup(Paint paint, int color, float textSize) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(textSize);
    }

    /** 这一天是否带标记，带标记时阴历文字用默认画笔 */
    protected boolean e(Calendar calendar) {
        return calendar.hasScheme();
    }

    void setItemSize(int width, int height) {
        q = width;
        p = height;
        Paint.FontMetrics metrics = b.getFontMetrics();
        r = p / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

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
                    int index = (int) (downY / p) * 7 + (int) (downX / q);
                    if (q > 0 && p > 0 && index >= 0 && index < items.size()) {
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

// Stand-in for the calendar widget library com.haibin.calendarview (no registry serves it): the one-row
// week of the selected day, shown while the calendar is collapsed; subclasses draw each day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    /** 每次绘制前调用 */
    protected void onBeforeDraw() {
    }

    /** 绘制标记 */
    protected abstract void drawScheme(Canvas canvas, Calendar calendar, int x);

    /** 绘制选中背景，返回 true 时带标记的选中日再画标记 */
    protected abstract boolean drawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    /** 绘制日期与阴历文字 */
    protected abstract void drawDayText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean selected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), owner.itemHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setItemSize(w / 7, owner.itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onBeforeDraw();
        Calendar selectedDay = owner.getSelectedCalendar();
        for (int index = 0; index < items.size(); index++) {
            Calendar calendar = items.get(index);
            int x = index * itemWidth;
            boolean selected = calendar.equals(selectedDay);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                if (!selected || drawSelected(canvas, calendar, x, true)) {
                    drawScheme(canvas, calendar, x);
                }
            } else if (selected) {
                drawSelected(canvas, calendar, x, false);
            }
            drawDayText(canvas, calendar, x, hasScheme, selected);
        }
    }
}

// Stand-in for the calendar widget library com.haibin.calendarview (no registry serves it): the month
// grid (6 rows of 7 days); subclasses draw each day through the hooks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    /** 格子大小确定后调用 */
    protected void onItemSizeChanged(int width, int height) {
    }

    /** 每次绘制前调用 */
    protected void onBeforeDraw() {
    }

    /** 绘制标记 */
    protected abstract void drawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /** 绘制选中背景，返回 true 时带标记的选中日再画标记 */
    protected abstract boolean drawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** 绘制日期与阴历文字 */
    protected abstract void drawDayText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean selected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 6 * owner.itemHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setItemSize(w / 7, owner.itemHeight);
        onItemSizeChanged(itemWidth, itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onBeforeDraw();
        Calendar selectedDay = owner.getSelectedCalendar();
        for (int index = 0; index < items.size(); index++) {
            Calendar calendar = items.get(index);
            int x = index % 7 * itemWidth;
            int y = index / 7 * itemHeight;
            boolean selected = calendar.equals(selectedDay);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                if (!selected || drawSelected(canvas, calendar, x, y, true)) {
                    drawScheme(canvas, calendar, x, y);
                }
            } else if (selected) {
                drawSelected(canvas, calendar, x, y, false);
            }
            drawDayText(canvas, calendar, x, y, hasScheme, selected);
        }
    }
}

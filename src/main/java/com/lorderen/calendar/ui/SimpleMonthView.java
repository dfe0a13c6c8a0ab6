package com.lorderen.calendar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.ColorUtil;
import com.haibin.calendarview.MonthView;
import com.lorderen.app.App;
import com.lorderen.calendar.R;
import com.lorderen.calendar.utils.Utils;

/**
 * 月视图：选中圆、今日背景、标记圆点与阴历文字
 */
public class SimpleMonthView extends MonthView {

    /**
     * Paints are reused for every cell, so a color set while drawing one cell stays until a later
     * call changes it.
     */
    private Paint schemePaint = new Paint();
    private Paint schemeCirclePaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint lunarPaint = new Paint();
    private Paint todayPaint = new Paint();

    private float schemeRadius;
    private float dotRadius;
    //粗体baseline
    private float textBaseline;

    //文字间隔
    private int padding;

    public SimpleMonthView(Context context) {
        super(context);

        schemePaint.setTextSize(Utils.dpToPx(context, 8));
        schemePaint.setColor(Color.WHITE);
        schemePaint.setAntiAlias(true);
        schemePaint.setFakeBoldText(true);

        //选中圆
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setStrokeWidth(2);

        //今日背景
        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setColor(0xffeaeaea);

        //标记
        schemeCirclePaint.setAntiAlias(true);
        schemeCirclePaint.setStyle(Paint.Style.FILL);
        schemeCirclePaint.setTextAlign(Paint.Align.CENTER);
        schemeCirclePaint.setFakeBoldText(true);
        schemeRadius = Utils.dpToPx(getContext(), 7);
        padding = Utils.dpToPx(getContext(), 4);
        Paint.FontMetrics metrics = schemeCirclePaint.getFontMetrics();
        // Offset from the cell top plus padding at which drawScheme draws the scheme text, placing it
        // inside the scheme circle.
        textBaseline = schemeRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + Utils.dpToPx(getContext(), 1);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(Color.RED);
        // Replaces the 4dp set above; every drawing offset in this view uses this 3dp value.
        padding = Utils.dpToPx(getContext(), 3);
        dotRadius = Utils.dpToPx(context, 2);
    }

    /**
     * 测量字符的宽度
     *
     * @param pText        字符
     * @return             宽度
     */
    private float measureSchemeWidth(String pText) {
        return schemePaint.measureText(pText);
    }

    @Override
    protected void onItemSizeChanged(int pWidth, int pHeight) {
    }

    /**
     * Sets circleRadius to half the smaller of itemWidth and itemHeight with integer division, e.g.
     * 100 and 81 give 40, so the circles fit the cell.
     */
    @Override
    protected void onBeforeDraw() {
        selectedPaint.setStyle(Paint.Style.FILL);
        lunarPaint.setAntiAlias(true);
        lunarPaint.setTextAlign(Paint.Align.CENTER);
        lunarPaint.setTextSize(currentMonthLunarTextPaint.getTextSize());
        //选中圆半径
        circleRadius = Math.min(itemWidth, itemHeight)/2;
    }

    private int circleRadius;

    /**
     * 绘制标记的事件
     *
     * @param pCanvas        Canvas
     * @param pCalendar      日历calendar
     * @param pX             日历Card x起点坐标
     * @param pY             日历Card y起点坐标
     */
    @Override
    protected void drawScheme(Canvas pCanvas, Calendar pCalendar, int pX, int pY) {
        schemeCirclePaint.setColor(pCalendar.getSchemeColor());
        pCanvas.drawCircle(pX + itemWidth - padding - schemeRadius / 2f, pY + padding + schemeRadius, schemeRadius, schemeCirclePaint);
        // schemePaint is left-aligned, so half the measured width is subtracted to center the text
        // on the circle's x.
        pCanvas.drawText(pCalendar.getScheme(), pX + itemWidth - padding - schemeRadius / 2f - measureSchemeWidth(pCalendar.getScheme()) / 2f, pY + padding + textBaseline, schemePaint);
    }

    /**
     * 绘制选中的日子
     *
     * @param canvas     canvas
     * @param pCalendar  日历calendar
     * @param pX         日历Card x起点坐标
     * @param pY         日历Card y起点坐标
     */
    @Override
    protected boolean drawSelected(Canvas canvas, Calendar pCalendar, int pX, int pY, boolean hasScheme) {
        // Same center and radius as the today background in drawDayText, so the two shapes coincide.
        canvas.drawCircle(pX + itemWidth / 2, pY + itemHeight / 2, circleRadius, selectedPaint);
        return true;
    }

    /**
     * -1 means not yet computed; drawDayText fills these once from itemWidth and itemHeight and keeps
     * them, so later changes to itemWidth or itemHeight are not reflected.
     */
    int centerX = -1;
    int centerY = -1;
    int dayOffsetY = -1;

    /**
     * 绘制日历文本
     *
     * @param canvas    canvas
     * @param pCalendar 日历calendar
     * @param pX        日历Card x起点坐标
     * @param pY        日历Card y起点坐标
     * @param selected 是否选中
     */
    @Override
    protected void drawDayText(Canvas canvas, Calendar pCalendar, int pX, int pY, boolean hasScheme, boolean selected) {
        if (centerX == -1) {
            centerX = itemWidth/2;
        }
        if (centerY == -1) {
            centerY = itemHeight/2;
        }
        if (dayOffsetY == -1) {
            dayOffsetY = itemHeight/6;
        }

        int cx = centerX + pX;
        int cy = centerY + pY;
        // Day text sits itemHeight/6 above dayTextBaseline + pY and lunar text itemHeight/10 below it,
        // e.g. itemHeight=120 gives 20 above and 12 below.
        int top = pY - dayOffsetY;
        //绘制今日背景
        if (pCalendar.isCurrentDay() && !selected) {
            // Drawn before any text so the day number and lunar text stay on top.
            canvas.drawCircle(cx, cy, circleRadius, todayPaint);
        }
        if (App.hasMark(pCalendar)) {
            if (selected) {
                dotPaint.setColor(Color.WHITE);
            } else {
                dotPaint.setColor(Color.GRAY);
            }
            // The dot sits 2 * padding above the cell bottom; white when selected, gray otherwise.
            canvas.drawCircle(pX + itemWidth / 2, pY + itemHeight - (padding * 2), dotRadius, dotPaint);
        }
        //绘制日期
        if (selected) {
            canvas.drawText(String.valueOf(pCalendar.getDay()), cx, dayTextBaseline + top, selectedTextPaint);
            //阴历
            canvas.drawText(pCalendar.getLunar(), cx, dayTextBaseline + pY + itemHeight / 10, selectedLunarTextPaint);
        } else {
            //绘制默认颜色
            canvas.drawText(String.valueOf(pCalendar.getDay()), cx, dayTextBaseline + top, pCalendar.isCurrentDay() ? todayTextPaint : pCalendar.isCurrentMonth() ? currentMonthTextPaint : otherMonthTextPaint);
            if (isSchemeDay(pCalendar)) {
                canvas.drawText(pCalendar.getLunar(), cx, dayTextBaseline + pY + itemHeight / 10, pCalendar.isCurrentDay() ? todayLunarTextPaint : pCalendar.isCurrentMonth() ? currentMonthLunarTextPaint : otherMonthLunarTextPaint);
            } else {
                //绘制阴历
                lunarPaint.setColor(currentMonthLunarTextPaint.getColor());
                if(!TextUtils.isEmpty(pCalendar.getSolarTerm()))
                    lunarPaint.setColor(getResources().getColor(R.color.scheme_holiday_text_color));
                // Set after the solar-term color, so a weekend or festival color wins when both
                // apply.
                if (pCalendar.isWeekend() || (!TextUtils.isEmpty(pCalendar.getTraditionFestival())) || !TextUtils.isEmpty(pCalendar.getGregorianFestival())){
                    lunarPaint.setColor(getResources().getColor(R.color.weekend_text_color));
                }
                if (!pCalendar.isCurrentMonth()) {
                    // Applied last, so it takes whichever color was chosen above as input.
                    lunarPaint.setColor(ColorUtil.withAlpha(0.3f, lunarPaint.getColor()));
                }
                canvas.drawText(pCalendar.getLunar(), cx, dayTextBaseline + pY + itemHeight / 10, lunarPaint);
            }
        }
    }
}

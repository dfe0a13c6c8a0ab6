package com.lorderen.calendar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.ColorUtil;
import com.haibin.calendarview.WeekView;
import com.lorderen.app.App;
import com.lorderen.calendar.R;
import com.lorderen.calendar.utils.Utils;

/**
 * 周视图：选中圆、今日背景、标记圆点与阴历文字
 */

public class SimpleWeekView extends WeekView {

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

    public SimpleWeekView(Context context) {
        super(context);

        schemePaint.setTextSize(Utils.dpToPx(context, 8));
        schemePaint.setColor(Color.WHITE);
        schemePaint.setAntiAlias(true);
        schemePaint.setFakeBoldText(true);

        i.setAntiAlias(true);
        i.setStyle(Paint.Style.FILL);
        i.setStrokeWidth(2);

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

    /**
     * Sets circleRadius to half the smaller of q and p with integer division, e.g. 100 and 81 give
     * 40.
     */
    @Override
    protected void p() {
        i.setStyle(Paint.Style.FILL);
        lunarPaint.setAntiAlias(true);
        lunarPaint.setTextAlign(Paint.Align.CENTER);
        lunarPaint.setTextSize(d.getTextSize());
        //选中圆半径
        circleRadius = Math.min(q, p)/2;
    }
    private int circleRadius;
    @Override
    protected void u(Canvas pCanvas, Calendar pCalendar, int pX) {
        schemeCirclePaint.setColor(pCalendar.getSchemeColor());
        // Week cells get no y origin, so vertical positions are measured from the canvas top.
        pCanvas.drawCircle(pX + q - padding - schemeRadius / 2f, padding + schemeRadius, schemeRadius, schemeCirclePaint);
        // schemePaint is left-aligned, so half the measured width is subtracted to center the text
        // on the circle.
        pCanvas.drawText(pCalendar.getScheme(), pX + q - padding - schemeRadius / 2f - measureSchemeWidth(pCalendar.getScheme()) / 2f, padding + textBaseline, schemePaint);
    }

    @Override
    protected boolean v(Canvas canvas, Calendar pCalendar, int pX, boolean hasScheme) {
        canvas.drawCircle(pX + q / 2, p / 2, circleRadius, i);
        return true;
    }

    /**
     * -1 means not yet computed; w fills these once from q and p and keeps them afterwards.
     */
    int centerX = -1;
    int centerY = -1;
    int dayOffsetY = -1;

    @Override
    protected void w(Canvas canvas,  Calendar pCalendar, int pX,  boolean hasScheme, boolean selected) {
        if (centerX == -1) {
            centerX = q/2;
        }
        if (centerY == -1) {
            centerY = p/2;
        }
        if (dayOffsetY == -1) {
            // Stored negated so top matches the month view's pY - p/6 with a y origin of 0, e.g.
            // p=120 gives -20.
            dayOffsetY = -p/6;
        }

        int cx = centerX + pX;
        int cy = centerY;

        int top = dayOffsetY;

        //绘制今日背景
        if(pCalendar.isCurrentDay() && !selected){
            // Drawn before any text so the day number and lunar text stay on top.
            canvas.drawCircle(cx,cy,circleRadius, todayPaint);
        }
        if (App.hasMark(pCalendar)) {
            if (selected) {
                dotPaint.setColor(Color.WHITE);
            } else {
                dotPaint.setColor(Color.GRAY);
            }
            canvas.drawCircle(pX + q / 2, p - (padding * 2), dotRadius, dotPaint);
        }

        //绘制日期
        if(selected){
            canvas.drawText(String.valueOf(pCalendar.getDay()), cx, r + top, k);
            //阴历
            canvas.drawText(pCalendar.getLunar(), cx, r + p / 10, e);
        }else{
            canvas.drawText(String.valueOf(pCalendar.getDay()), cx, r + top, pCalendar.isCurrentDay() ? l : pCalendar.isCurrentMonth() ? b : c);
            if (e(pCalendar)) {
                //绘制阴历
                canvas.drawText(pCalendar.getLunar(), cx, r + p / 10, pCalendar.isCurrentDay() ? m : pCalendar.isCurrentMonth() ? d : f);
            } else {
                //绘制阴历
                lunarPaint.setColor(d.getColor());
                if(!TextUtils.isEmpty(pCalendar.getSolarTerm()))
                    lunarPaint.setColor(getResources().getColor(R.color.scheme_holiday_text_color));
                // Set after the solar-term color, so a weekend or festival color wins when both
                // apply.
                if (pCalendar.isWeekend() || (!TextUtils.isEmpty(pCalendar.getTraditionFestival())) || !TextUtils.isEmpty(pCalendar.getGregorianFestival())){
                    lunarPaint.setColor(getResources().getColor(R.color.weekend_text_color));
                }
                if (!pCalendar.isCurrentMonth()) {
                    lunarPaint.setColor(ColorUtil.a(0.3f, lunarPaint.getColor()));
                }
                canvas.drawText(pCalendar.getLunar(), cx, r + p / 10, lunarPaint);
            }
        }
    }
}

/*
 * Draws a download button as a TextView. Its text comes from the state number and, in state 1,
 * from the percentage. onDraw paints a rounded outline, plus a light fill that grows with progress
 * in states 1 and 4. setMax, setProgress and setState each store their value and redraw; progress
 * is clamped to 0..max, so max should be set before progress.
 */
package com.lorderen.calendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/**
 * 下载按钮：圆角边框，下载中和暂停时按进度填充，文字随下载状态变化。
 * 状态：0 下载，1 下载中（显示百分比），2 安装，3 重试，4 继续，5 等待，6 打开，10 安装中。
 */
public class DownloadProgressButton extends TextView {

    /**
     * Opaque blue used for the text and border; the fill uses the same RGB at alpha 0x40.
     */
    private static final int COLOR = 0xFF2E8CF0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;
    private int state;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(COLOR);
        setState(0);
    }

    public void setMax(int max) {
        // Kept at least 1, so the percent and fill divisions never divide by zero.
        this.max = Math.max(max, 1);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        // Only state 1 shows the number, so other states keep their label when progress changes.
        if (state == 1) {
            setText(stateText());
        }
        invalidate();
    }

    public void setState(int state) {
        this.state = state;
        setText(stateText());
        invalidate();
    }

    private String stateText() {
        switch (state) {
            case 1:
                // Percent of max, e.g. progress 30 with max 60 gives 50%; %% prints the sign.
                return String.format(Locale.US, "%d%%", progress * 100 / max);
            case 2:
                return "安装";
            case 3:
                return "重试";
            case 4:
                return "继续";
            case 5:
                return "等待";
            case 6:
                return "打开";
            case 10:
                return "安装中";
            default:
                return "下载";
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 1dp in pixels, e.g. 3 px at density 3.
        float stroke = getResources().getDisplayMetrics().density;
        float radius = getHeight() / 2f;
        // Inset by half the stroke so the outline is not cut off at the view edges.
        rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        if (state == 1 || state == 4) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(0x40, Color.red(COLOR), Color.green(COLOR), Color.blue(COLOR)));
            canvas.save();
            // The clip width is progress's share of the width, e.g. a 200 px wide button at 25 of
            // 100 fills 50 px of the round shape.
            canvas.clipRect(0, 0, getWidth() * progress / (float) max, getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The text is drawn last, so it sits above the fill and the border.
        super.onDraw(canvas);
    }
}

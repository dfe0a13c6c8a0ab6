// Stand-in for the calendar widget library com.haibin.calendarview (no registry serves it): color with alpha.
package com.haibin.calendarview;

public final class ColorUtil {

    private ColorUtil() {
    }

    /** 以 alpha（0..1）作为透明度返回 color 的同色 */
    public static int withAlpha(float alpha, int color) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return (a << 24) | (color & 0x00ffffff);
    }
}

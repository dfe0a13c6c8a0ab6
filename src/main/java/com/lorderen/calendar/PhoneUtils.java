/*
 * Static fields shared across the app, each starting at 0 and never synchronised.
 */
package com.lorderen.calendar;

/**
 * 最近一次定位结果
 */
public class PhoneUtils {
    public static double latitude;
    public static double longitude;
    public static float accuracy;
}

/*
 * Holds only a fully transparent default color, parsed once at class load.
 */
package com.lorderen.calendar.utils;

import android.graphics.Color;

public class StatusBarUtil {
    private static final int COLOR_DEFAULT = Color.parseColor("#00000000");
}

/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null"
 * instead of passing null to Log.
 */
package com.lorderen.calendar.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "calendar";

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logErrorTagged(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

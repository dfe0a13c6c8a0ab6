/*
 * Exposes the static Context held in appContext through getAppContext.
 */
package com.lorderen.calendar.utils;

import android.annotation.SuppressLint;
import android.content.Context;

public class IntentUnit {
    /**
     * SuppressLint quiets the lint warning about keeping a Context in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    private static   Context appContext;

    /**
     * 获取全局上下文
     */
    public static Context getAppContext() {
        return appContext;
    }


}

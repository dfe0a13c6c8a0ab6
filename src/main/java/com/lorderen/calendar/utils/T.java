/*
 * Keeps one Toast built on the application context and reuses it, so each showMessage replaces the
 * text of that same toast and shows it again.
 */
package com.lorderen.calendar.utils;

import android.content.Context;
import android.widget.Toast;

public class T {
    private static T instance;
    private Toast toast;

    protected T(Context context) {
        if (toast == null)
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
    }

    public static T getInstance(Context context) {
        if (instance == null)
            instance = new T(context.getApplicationContext());
        return instance;
    }

    private void displayToast() {
        // Overrides the long duration given at creation, so every message shows for the short
        // time.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showMessage(String text) {
        if (toast == null)
            return;
        toast.setText(text);
        displayToast();
    }
}

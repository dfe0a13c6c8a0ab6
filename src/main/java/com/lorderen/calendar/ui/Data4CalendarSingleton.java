/*
 * Holds one pending day and one callback, and runs one background thread that waits until
 * CalendarFragment.loading is false, then passes the pending day to the callback. Every request
 * stores its day, so a request made while a thread waits replaces the day to deliver but keeps the
 * first callback. After delivery, the thread clears instance, day and callback under the class
 * lock, so the next request starts a new thread.
 */
package com.lorderen.calendar.ui;

import android.os.SystemClock;

import com.haibin.calendarview.Calendar;

/**
 * Delivers the latest requested calendar day once month data loading has finished.
 */
public class Data4CalendarSingleton {

    /**
     * Non-null only while a waiting thread exists.
     */
    private static volatile Data4CalendarSingleton instance;

    private static Calendar pendingCalendar;

    private static ActionInterface callback;

    private Data4CalendarSingleton() {

    }

    /**
     * Returns instance, which is already null again if the thread has finished delivering.
     */
    public static synchronized Data4CalendarSingleton request(Calendar day, ActionInterface actionInterface) {
        pendingCalendar = day;
        if (instance == null) {
            SystemClock.sleep(10);
            synchronized (Data4CalendarSingleton.class) {
                if (instance == null) {
                    instance = new Data4CalendarSingleton();
                    callback = actionInterface;
                    Thread thread = new Thread(() -> {
                        // Polls every millisecond. The callback runs on this background thread,
                        // which is why CalendarFragment posts its view work back through
                        // mCalendarView.
                        while (CalendarFragment.loading) {
                            SystemClock.sleep(1);
                        }
                        synchronized (Data4CalendarSingleton.class) {
                            ActionInterface action = callback;
                            if (action != null) {
                                action.onCalendarReady(pendingCalendar);
                            }
                            instance = null;
                            pendingCalendar = null;
                            callback = null;
                        }
                    });
                    thread.start();

                }
            }
        }
        return instance;
    }

    public interface ActionInterface {
        void onCalendarReady(Calendar calendar);
    }

}

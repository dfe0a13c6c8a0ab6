/*
 * Reads and writes the Android calendar provider through a ContentResolver. getCalendarId finds or
 * creates a local calendar whose account name is the app's package name. addEvent inserts an event
 * into that calendar with one alert reminder, and it calls getCalendarId itself, so callers need
 * no setup. queryEvents loads a calendar's events and their reminder rows, and viewEvent opens one
 * event in whatever activity handles its content URI. All of these need the calendar permissions
 * granted before they run.
 */
package com.lorderen.calendar_enent;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.lorderen.calendar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 系统日历：本应用的本地日历、其中的事件与提醒
 */
public class CalendarProviderManager {

    /**
     * Used as both the title and the description of every event this class adds.
     */
    private static final String EVENT_TITLE = "日历提醒";
    /** 提前 10 分钟提醒 */
    private static final int REMIND_MINUTES = 10;

    /**
     * 本应用的本地日历 id，没有就新建一个；失败返回 -1
     */
    public static long getCalendarId(Context context) {
        ContentResolver cr = context.getContentResolver();
        // Using the package name as the account name lets the lookup and the insert below refer to
        // the same calendar on every run.
        String account = context.getPackageName();
        Cursor cursor = cr.query(Calendars.CONTENT_URI, new String[]{Calendars._ID},
                Calendars.ACCOUNT_NAME + "=? AND " + Calendars.ACCOUNT_TYPE + "=?",
                new String[]{account, CalendarContract.ACCOUNT_TYPE_LOCAL}, null);
        // A null cursor and an empty result both fall through to creating a new calendar.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The first match wins; any other calendars under this account are ignored.
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        String name = context.getString(R.string.app_name);
        ContentValues values = new ContentValues();
        values.put(Calendars.ACCOUNT_NAME, account);
        values.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(Calendars.NAME, name);
        values.put(Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(Calendars.CALENDAR_COLOR, 0xfff4b733);
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        values.put(Calendars.OWNER_ACCOUNT, account);
        values.put(Calendars.VISIBLE, 1);
        values.put(Calendars.SYNC_EVENTS, 1);
        values.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // 本地日历只能以同步适配器的身份创建
        Uri uri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, account)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = cr.insert(uri, values);
        // parseId reads the trailing number of the returned content URI, e.g. .../calendars/7
        // gives 7.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 日历 calendarId 中的全部事件（带提醒），按开始时间排序；查询失败返回 null
     */
    public static List<CalendarEvent> queryEvents(Context context, long calendarId) {
        ContentResolver cr = context.getContentResolver();
        // Sorting by DTSTART in the provider gives the list its order; no sorting is done in Java.
        Cursor cursor = cr.query(Events.CONTENT_URI,
                new String[]{Events._ID, Events.DESCRIPTION, Events.DTSTART},
                Events.CALENDAR_ID + "=?", new String[]{String.valueOf(calendarId)}, Events.DTSTART);
        if (cursor == null) {
            return null;
        }
        List<CalendarEvent> events = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                CalendarEvent event = new CalendarEvent(cursor.getLong(0), cursor.getString(1), cursor.getLong(2));
                // One reminder query per event, with the event key as the EVENT_ID argument; only
                // the event id column is read, so each EventReminders records just which event it
                // belongs to.
                Cursor reminders = cr.query(Reminders.CONTENT_URI, new String[]{Reminders.EVENT_ID},
                        Reminders.EVENT_ID + "=?", new String[]{event.getKey()}, null);
                // A null reminder cursor leaves that event with an empty reminder list instead of
                // failing the whole query.
                if (reminders != null) {
                    while (reminders.moveToNext()) {
                        event.getReminders().add(new CalendarEvent.EventReminders(reminders.getLong(0)));
                    }
                    reminders.close();
                }
                events.add(event);
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    /**
     * 在本应用的日历中添加 start 到 end（毫秒）的事件，并提前 10 分钟提醒；返回事件 id，失败返回 -1
     */
    public static long addEvent(Context context, long start, long end) {
        // A -1 from getCalendarId stops the method before anything is inserted.
        long calendarId = getCalendarId(context);
        if (calendarId < 0) {
            return -1;
        }
        ContentResolver cr = context.getContentResolver();
        ContentValues event = new ContentValues();
        event.put(Events.CALENDAR_ID, calendarId);
        event.put(Events.TITLE, EVENT_TITLE);
        event.put(Events.DESCRIPTION, EVENT_TITLE);
        event.put(Events.DTSTART, start);
        event.put(Events.DTEND, end);
        event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // Marks the event as having reminders, to match the reminder row inserted below.
        event.put(Events.HAS_ALARM, 1);
        Uri uri = cr.insert(Events.CONTENT_URI, event);
        if (uri == null) {
            return -1;
        }
        long eventId = ContentUris.parseId(uri);
        ContentValues reminder = new ContentValues();
        reminder.put(Reminders.EVENT_ID, eventId);
        // With METHOD_ALERT and 10 minutes, an event starting at 09:00 alerts at 08:50.
        reminder.put(Reminders.MINUTES, REMIND_MINUTES);
        reminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        // The result of this insert is not inspected, so the event id is returned whether or not
        // the reminder row was written.
        cr.insert(Reminders.CONTENT_URI, reminder);
        return eventId;
    }

    /**
     * 用系统日历打开事件
     */
    public static void viewEvent(Context context, long eventId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Events.CONTENT_URI, eventId));
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

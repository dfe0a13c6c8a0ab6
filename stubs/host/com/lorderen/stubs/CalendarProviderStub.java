// Stand-in for the system calendar provider (authority com.android.calendar), which Robolectric does not
// have: the Calendars, Events and Reminders tables and the calendar_alerts/by_instance view that the app
// uses, in an in-memory SQLite database. Host.prepare() registers it.
package com.lorderen.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

public class CalendarProviderStub extends ContentProvider {

    private static final String[] PATHS = {"calendars", "events", "reminders", "calendar_alerts/by_instance"};
    private static final String[] TABLES = {"Calendars", "Events", "Reminders", "CalendarAlerts"};
    /** 单条记录（path/#）的匹配码 = 表序号 + ITEM */
    private static final int ITEM = 10;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int n = 0; n < 3; n++) {
            MATCHER.addURI(CalendarContract.AUTHORITY, PATHS[n], n);
            MATCHER.addURI(CalendarContract.AUTHORITY, PATHS[n] + "/#", n + ITEM);
        }
        MATCHER.addURI(CalendarContract.AUTHORITY, PATHS[3], 3);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                + " name TEXT, calendar_displayName TEXT, calendar_color INTEGER, calendar_access_level INTEGER,"
                + " ownerAccount TEXT, visible INTEGER, sync_events INTEGER, calendar_timezone TEXT)");
        db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
                + " description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, hasAlarm INTEGER)");
        db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER, method INTEGER)");
        // 每条提醒一行：提醒时间 = 事件开始 - 提前分钟数
        db.execSQL("CREATE VIEW CalendarAlerts AS SELECT Reminders._id AS _id, event_id, title, dtstart AS begin, dtend AS end,"
                + " minutes, CAST(dtstart - minutes * 60000 AS INTEGER) AS alarmTime FROM Reminders JOIN Events ON Events._id = event_id");
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    /** path/# 时把 _id 条件加进 selection */
    private static String where(Uri uri, String selection) {
        if (match(uri) < ITEM) {
            return selection;
        }
        return DatabaseUtils.concatenateWhere(selection, "_id=" + ContentUris.parseId(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(TABLES[match(uri) % ITEM], projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Takes any values here, while the system calendar provider rejects an event that lacks
        // required columns such as dtstart or eventTimezone with an IllegalArgumentException.
        int code = match(uri);
        if (code >= 3) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long id = db.insert(TABLES[code], null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(Uri.parse("content://" + CalendarContract.AUTHORITY + "/" + PATHS[code]), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(TABLES[match(uri) % ITEM], values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(TABLES[match(uri) % ITEM], where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, whereas the system calendar provider names a MIME type for
        // each table it serves.
        return null;
    }
}

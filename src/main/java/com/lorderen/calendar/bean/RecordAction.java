/*
 * Opens a SQLite database holding two single-column tables, adblock and cookie, each keyed by
 * domain, and reads their domains as sorted lists. open must be called before listDomains or
 * listDomainsCookie, since database stays null until then; close releases it through the helper.
 */
package com.lorderen.calendar.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's SQLite database: ad-blocked domains and domains whose cookies are kept.
 */
public class RecordAction {
    public static final String DB_NAME = "browser.db";
    public static final String TABLE_ADBLOCK = "adblock";
    public static final String TABLE_COOKIE = "cookie";
    public static final String COLUMN_DOMAIN = "domain";

    private final RecordHelper helper;
    private SQLiteDatabase database;

    public RecordAction(Context context) {
        helper = new RecordHelper(context);
    }

    public void open(boolean rw) {
        // getReadableDatabase falls back to a read-only handle when a writable one cannot be
        // opened, for example when storage is full.
        database = rw ? helper.getWritableDatabase() : helper.getReadableDatabase();
    }

    public void close() {
        helper.close();
    }

    public List<String> listDomains() {
        return listDomains(TABLE_ADBLOCK);
    }

    public List<String> listDomainsCookie() {
        return listDomains(TABLE_COOKIE);
    }

    private List<String> listDomains(String table) {
        List<String> list = new ArrayList<>();
        // Ordered by domain, so the list comes back in ascending text order, and the primary key
        // keeps each domain only once.
        Cursor cursor = database.query(table, new String[]{COLUMN_DOMAIN}, null, null, null, null, COLUMN_DOMAIN);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    private static class RecordHelper extends SQLiteOpenHelper {
        RecordHelper(Context context) {
            // Version 1 with no cursor factory; onCreate makes both tables the first time the file
            // is opened.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_ADBLOCK + " (" + COLUMN_DOMAIN + " TEXT PRIMARY KEY)");
            db.execSQL("CREATE TABLE " + TABLE_COOKIE + " (" + COLUMN_DOMAIN + " TEXT PRIMARY KEY)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

/*
 * Parses date strings and wraps dates in Calendar instances using the default time zone and
 * locale, with a new SimpleDateFormat on each call. parseDateSafely returns null for null or empty
 * input and, through parseDate, for unparsable text, so callers must handle null.
 */
package com.gardebex.common.utils.datatimewheel.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtility {
    static {
        TimeZone.getDefault().getRawOffset();
    }

    public DateTimeUtility() {
    }

    public static Calendar toCalendar(java.util.Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    private static java.util.Date parseDate(String dateStr, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        try {
            return formatter.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    public static java.util.Date parseDateSafely(String dateStr, String dateFormat) {
        return TextUtils.isEmpty(dateStr)?null:parseDate(dateStr, dateFormat);
    }
}

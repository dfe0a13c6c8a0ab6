/*
 * Builds, when the class loads, the calendar database path under the app's databases directory.
 */
package com.lorderen.calendar.utils;

import java.io.File;

public class DataRecover {
    static {
        String tianqiPath = "/data/data/com.lorderen.calendar/databases" + File.separator + "calendar.db";
    }
}

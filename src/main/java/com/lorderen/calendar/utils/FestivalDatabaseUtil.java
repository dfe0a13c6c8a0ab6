/*
 * Empty class with no fields or methods.
 */
package com.lorderen.calendar.utils;

public class FestivalDatabaseUtil {
}

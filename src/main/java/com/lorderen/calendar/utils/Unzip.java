/*
 * Declares an empty utility class with no members.
 */
package com.lorderen.calendar.utils;

public class Unzip {
}

/*
 * Declares an empty interface with no methods.
 */
package com.lorderen.calendar.utils;

public interface WebViewFactory {
}

/*
 * Implements WebViewFactory while adding no members of its own.
 */
package com.lorderen.calendar.utils;

public class BrowserWebViewFactory implements WebViewFactory{
}

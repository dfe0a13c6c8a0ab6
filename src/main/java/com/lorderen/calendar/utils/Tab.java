package com.lorderen.calendar.utils;

/**
 * One browser tab, as TabController and WebViewController name it.
 */
public class Tab {
}

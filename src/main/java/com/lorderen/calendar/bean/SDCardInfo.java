/*
 * Pairs a total and a free amount, both stored as long.
 */
package com.lorderen.calendar.bean;

public class SDCardInfo {
    public long total;
    public long free;
}

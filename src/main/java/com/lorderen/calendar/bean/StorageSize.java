/*
 * Holds a size as a float value paired with its unit suffix.
 */
package com.lorderen.calendar.bean;

public class StorageSize {
    /**
     * 容量大小
     */
    public float value;
    /**
     * 容量大小的后缀名，如KB,MB,GB等
     */
    public String suffix;
}

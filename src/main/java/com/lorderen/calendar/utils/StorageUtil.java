/*
 * Formats a byte count as B, KB, MB or GB in steps of 1024, dropping the decimal for KB and MB
 * values above 100. For example, 1,572,864 bytes gives 1.5 MB and 157,286,400 gives 150 MB.
 */
package com.lorderen.calendar.utils;

public class StorageUtil {

    public static String formatSize(long size) {
        if (size >= 1024 * 1024 * 1024) {
            return String.format("%.2f GB", size / (1024f * 1024 * 1024));
        } else if (size >= 1024 * 1024) {
            float fSize = size / (1024f * 1024);
            String pattern = fSize > 100 ? "%.0f MB" : "%.1f MB";
            return String.format(pattern, fSize);
        } else if (size >= 1024) {
            float fSize = size / 1024f;
            String pattern = fSize > 100 ? "%.0f KB" : "%.1f KB";
            return String.format(pattern, fSize);
        } else {
            return String.format("%d B", size);
        }
    }
}

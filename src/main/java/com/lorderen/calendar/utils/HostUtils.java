/*
 * Holds two host strings obtained at class load by decrypting byte arrays with StringSecurity and
 * trimming whitespace.
 */
package com.lorderen.calendar.utils;

public class HostUtils {
    public static String primaryHost = StringSecurity.getInstance().decrypt(new byte[]{69, 116}).trim();
    public static String secondaryHost = StringSecurity.getInstance().decrypt(new byte[]{101}).trim();
}

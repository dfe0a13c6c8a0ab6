/*
 * Holds one private repeatId string with no accessor methods.
 */
package com.lorderen.calendar.bean;

public class ScheduleAlertPojo {

    private String repeatId;

}

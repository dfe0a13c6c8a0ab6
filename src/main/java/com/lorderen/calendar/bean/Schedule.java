package com.lorderen.calendar.bean;

/**
 * 一条日程，由 ScheduleListBean 持有。
 */
public class Schedule {
}

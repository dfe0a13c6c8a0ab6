package com.lorderen.calendar.bean;

/**
 * 一天的黄历，由 ScheduleListBean 持有。
 */
public class AlmanacPojo {
}

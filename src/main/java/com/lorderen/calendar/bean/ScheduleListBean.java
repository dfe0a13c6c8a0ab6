/*
 * Pairs one AlmanacPojo with a list of Schedule objects; the getters and setters pass the same
 * list reference through without copying it.
 */
package com.lorderen.calendar.bean;

import java.util.List;

public class ScheduleListBean {

    private AlmanacPojo almanacPojo;
    private List<Schedule> scheduleList;

    public AlmanacPojo getAlmanacPojo() {
        return almanacPojo;
    }

    public List<Schedule> getScheduleList() {
        return scheduleList;
    }

    public void setAlmanacPojo(AlmanacPojo almanacPojo) {
        this.almanacPojo = almanacPojo;
    }

    public void setScheduleList(List<Schedule> scheduleList) {
        this.scheduleList = scheduleList;
    }
}

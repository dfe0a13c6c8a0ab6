/*
 * Holds one event read from the calendar provider: its id, description and start time, plus a
 * reminder list that the loader fills after construction.
 */
package com.lorderen.calendar_enent;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统日历中的一个事件及其提醒
 */
public class CalendarEvent {

    private long id;
    private String description;
    private long startTime;
    /**
     * Starts empty and is handed out directly by getReminders, so callers add to it in place.
     */
    private List<EventReminders> reminders = new ArrayList<>();

    public CalendarEvent(long id, String description, long startTime) {
        this.id = id;
        this.description = description;
        this.startTime = startTime;
    }

    /**
     * App.calendarEvents 的键：事件 id
     */
    public String getKey() {
        // The decimal id, e.g. 42 gives "42", also used as the selection argument when reminders
        // are queried.
        return String.valueOf(id);
    }

    public String getDescription() {
        return description;
    }

    /**
     * 开始时间，毫秒
     */
    public long getStartTime() {
        return startTime;
    }

    public List<EventReminders> getReminders() {
        return reminders;
    }

    /**
     * 事件的一条提醒
     */
    public static class EventReminders {
        private long eventId;

        public EventReminders(long eventId) {
            this.eventId = eventId;
        }

        public long getEventId() {
            return eventId;
        }
    }
}

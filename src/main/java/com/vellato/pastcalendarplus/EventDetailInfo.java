package com.vellato.pastcalendarplus;

/**
 * One listed occurrence of a calendar event, with the instance values that CalendarEvent reads.
 */
public class EventDetailInfo {
    long id;
    String title;
    String color;
    long begindatetime;
    long enddatetime;
    boolean hasAlarm;
    boolean isRepeat;
    boolean isFullDay;
    String calendar_color;
    String event_location;
    String rrule;
    long calendar_id;
    String owner_account;
    String duration;
    String event_timezone;
    String description;
    int availability;

    public EventDetailInfo() {
    }

    public EventDetailInfo(long id, String title, String color, long begindatetime, long enddatetime,
                           boolean hasAlarm, boolean isRepeat, boolean isFullDay, String calendar_color,
                           String event_location, String rrule, long calendar_id, String owner_account,
                           String duration, String event_timezone) {
        this.id = id;
        this.title = title;
        this.color = color;
        this.begindatetime = begindatetime;
        this.enddatetime = enddatetime;
        this.hasAlarm = hasAlarm;
        this.isRepeat = isRepeat;
        this.isFullDay = isFullDay;
        this.calendar_color = calendar_color;
        this.event_location = event_location;
        this.rrule = rrule;
        this.calendar_id = calendar_id;
        this.owner_account = owner_account;
        this.duration = duration;
        this.event_timezone = event_timezone;
    }
}

package com.vellato.pastcalendarplus;

import java.util.ArrayList;

/**
 * One day header of the event lists, holding the events listed under that day.
 */
public class EventHeaderInfo {
    private String name;
    private long beginVal;
    private ArrayList<EventDetailInfo> childList = new ArrayList<EventDetailInfo>();

    public EventHeaderInfo(long id, String name, String title, String color, long begindatetime,
                           long enddatetime, boolean hasAlarm, boolean isRepeat, boolean isFullDay,
                           String calendar_color, String event_location, String rrule, long calendar_id,
                           String owner_account, String duration, String event_timezone) {
        this.name = name;
        this.beginVal = begindatetime;
        addChild(id, title, color, begindatetime, enddatetime, hasAlarm, isRepeat, isFullDay,
                calendar_color, event_location, rrule, calendar_id, owner_account, duration, event_timezone);
    }

    public void addChild(long id, String title, String color, long begindatetime, long enddatetime,
                         boolean hasAlarm, boolean isRepeat, boolean isFullDay, String calendar_color,
                         String event_location, String rrule, long calendar_id, String owner_account,
                         String duration, String event_timezone) {
        childList.add(new EventDetailInfo(id, title, color, begindatetime, enddatetime, hasAlarm, isRepeat,
                isFullDay, calendar_color, event_location, rrule, calendar_id, owner_account, duration,
                event_timezone));
    }

    public String getName() {
        return name;
    }

    public ArrayList<EventDetailInfo> getChildList() {
        return childList;
    }

    /**
     * The begin millis padded to a fixed width, so that comparing the texts orders by time.
     */
    public String getBeginValStr() {
        return String.format("%019d", beginVal);
    }
}

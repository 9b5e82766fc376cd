package com.vellato.pastcalendarplus;

/**
 * A title and the colour that events whose title holds it are given.
 */
public class EventAction {
    int itemId;
    String title;
    int color;

    public EventAction(int itemId, String title, int color) {
        this.itemId = itemId;
        this.title = title;
        this.color = color;
    }
}

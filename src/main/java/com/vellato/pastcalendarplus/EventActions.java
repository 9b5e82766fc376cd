package com.vellato.pastcalendarplus;

import java.util.List;

/**
 * Finds the colour of an event by its title in the user's ordered list of event actions.
 */
public class EventActions {
    private List<EventAction> eventActions;

    public void set(List<EventAction> list) {
        eventActions = list;
    }

    /**
     * The colour of the first action whose title the given title contains, or 0 when none does.
     */
    public int getColor(String title) {
        for (EventAction act : eventActions)
            if (title.contains(act.title))
                return act.color;
        return 0;
    }
}

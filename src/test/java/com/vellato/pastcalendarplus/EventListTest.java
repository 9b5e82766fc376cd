/*
 * Drives MainActivity under Robolectric to check the Upcoming and Past lists: which events they
 * show by default and with the all-events toggle, in what order, and which calendar intent a tap
 * or long press starts. Each test first seeds the calendar provider through addEvent and then
 * calls start(). It then reads the list rows with shown, which the assertions expect to give each
 * date header as "# " plus the date, or with titles, which gives only event titles. Expected
 * headers are built with the page's own CalendarEvent.getDate, so no date format is fixed here.
 */
package com.vellato.pastcalendarplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.widget.ExpandableListView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EventListTest extends AppTestBase {
    /**
     * Rounded down to a whole minute, e.g. 12:34:56.789 becomes 12:34:00.000, so every time
     * derived from it starts on a whole minute.
     */
    final long now = System.currentTimeMillis() / 60000 * 60000;

    /**
     * Month is the zero-based Calendar field in local time, so at(2040, 5, 1, 9, 0) is 1 June 2040
     * at 09:00.
     */
    static long at(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis();
    }

    /**
     * Keeps today's date and takes only the hour and minute of time, with seconds and milliseconds
     * zeroed; a begin at 14:30 ten days ago gives today at 14:30, where the long-press copy is
     * expected to start.
     */
    static long todayAt(long time) {
        Calendar c = Calendar.getInstance(), t = Calendar.getInstance();
        t.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Local time ten days before now at the given hour and minute; seconds and milliseconds are
     * left as they are in now - 10 * DAY.
     */
    long tenDaysAgoAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now - 10 * DAY);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    /**
     * Page 0 is the Upcoming fragment and any other page is the Past one; sync() follows the
     * check, before any assertion reads the list.
     */
    void toggleAll(int page) {
        ((ToggleButton) (page == 0 ? activity.fragFuture : activity.fragPast).getView()
                .findViewById(R.id.tbtnAllEvents)).setChecked(true);
        sync();
    }

    @Test
    public void upcomingListsTheNextMonthOldestFirstAndAllReachesTo2049() {
        // month collects what the default Upcoming list must show and all what it must show once
        // toggled; both are keyed by begin time, so iterating them gives oldest first.
        TreeMap<Long, String> month = new TreeMap<>(), all = new TreeMap<>();
        month.put(now + 5 * DAY, "In five days");
        month.put(now + DAY, "Tomorrow");
        Calendar monthAhead = Calendar.getInstance();
        // One calendar month from now; the lenient Calendar rolls December over into January of
        // the next year.
        monthAhead.set(Calendar.MONTH, monthAhead.get(Calendar.MONTH) + 1);
        // Mirrors the six occurrences of the COUNT=6 weekly event added below: now + 1 h plus 0,
        // 7, 14, 21, 28 and 35 days, with 42 excluded; those within a month go to month, the rest
        // to all.
        for (long t = now + HOUR; t < now + HOUR + 42 * DAY; t += 7 * DAY)
            (t <= monthAhead.getTimeInMillis() ? month : all).put(t, "Weekly");
        all.put(now + 60 * DAY, "In two months");
        all.put(at(2040, 5, 1, 9, 0), "In 2040");
        // all now holds every future event before 2050, including the weekly occurrences of the
        // first month.
        all.putAll(month);
        // Adds each single event; the weekly keys are skipped because the repeating event below
        // produces them, and Tomorrow goes to the PHONE calendar so the list also draws from it.
        for (Map.Entry<Long, String> e : all.entrySet())
            if (!e.getValue().equals("Weekly"))
                addEvent(e.getValue().equals("Tomorrow") ? PHONE : PERSONAL, e.getValue(), e.getKey(), HOUR, null);
        addEvent(PERSONAL, "Weekly", now + HOUR, HOUR, "FREQ=WEEKLY;COUNT=6");
        // Yesterday and In 2050 are in neither map, so both assertions require the lists to leave
        // them out.
        addEvent(PERSONAL, "Yesterday", now - DAY, HOUR, null);
        addEvent(PERSONAL, "In 2050", at(2050, 5, 1, 9, 0), HOUR, null);
        start();

        List<String> expected = new ArrayList<>();
        // A header goes in before the first event of each date, giving header, its events, next
        // header, and so on.
        for (Map.Entry<Long, String> e : month.entrySet()) {
            String header = "# " + activity.fragFuture.futureEvents.getDate(e.getKey());
            if (!expected.contains(header))
                expected.add(header);
            expected.add(e.getValue());
        }
        assertEquals(expected, shown(futureList()));

        toggleAll(0);
        // Toggled, the list holds every entry of all in begin order; titles drops the headers.
        assertEquals(new ArrayList<>(all.values()), titles(futureList()));
    }

    @Test
    public void pastListsTheLastMonthNewestFirstAndAllReachesBackTo1990() {
        addEvent(PERSONAL, "Two days ago", now - 2 * DAY, HOUR, null);
        addEvent(PHONE, "Ten days ago", now - 10 * DAY, HOUR, null);
        addEvent(PERSONAL, "Two months ago", now - 60 * DAY, HOUR, null);
        addEvent(PERSONAL, "In 1995", at(1995, 5, 1, 9, 0), HOUR, null);
        addEvent(PERSONAL, "In 2005", at(2005, 5, 1, 9, 0), HOUR, null);
        addEvent(PERSONAL, "In 1989", at(1989, 5, 1, 9, 0), HOUR, null);
        addEvent(PERSONAL, "Tomorrow", now + DAY, HOUR, null);
        start();

        CalendarEvent events = activity.fragPast.pastEvents;
        // By default only events of the last month show, newest first: Two months ago and Tomorrow
        // are left out.
        assertEquals(Arrays.asList("# " + events.getDate(now - 2 * DAY), "Two days ago",
                "# " + events.getDate(now - 10 * DAY), "Ten days ago"), shown(pastList()));

        toggleAll(1);
        // With all events shown, the list runs newest first back to 1995; In 1989 is still left
        // out, and so is the upcoming Tomorrow.
        assertEquals(Arrays.asList("Two days ago", "Ten days ago", "Two months ago", "In 2005", "In 1995"),
                titles(pastList()));
    }

    @Test
    public void tapOpensTheTappedOccurrenceAndTheListsReloadOnReturn() {
        long begin = now + 2 * DAY;
        // The weekly series starts five days ago, so its first upcoming occurrence is at begin and
        // is the first event row under the date header.
        long id = addEvent(PERSONAL, "Weekly", begin - 7 * DAY, HOUR, "FREQ=WEEKLY");
        start();
        ExpandableListView list = futureList();

        // Flat position 1 is that occurrence; position 0 is its date header.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));

        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CalendarEvent.ACT_CALL_CALENDAR, opened.requestCode);
        assertEquals(Intent.ACTION_VIEW, opened.intent.getAction());
        assertEquals(Events.CONTENT_URI + "/" + id, opened.intent.getData().toString());
        // The extras carry this occurrence, begin to begin + 1 h, not the series start five days
        // earlier.
        assertEquals(begin, opened.intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(begin + HOUR, opened.intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        // Written while the calendar app is open; after the result the Past list must include it,
        // ahead of the weekly occurrence of five days ago.
        addEvent(PERSONAL, "Added meanwhile", now - DAY, HOUR, null);
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("Added meanwhile", "Weekly"), titles(pastList()));
    }

    @Test
    public void longPressCopiesTheEventToTodayAndAHeaderDoesNothing() {
        long begin = tenDaysAgoAt(14, 30);
        addEvent(PHONE, "Lunch talk", begin, 45 * 60000L, null);
        start();
        ExpandableListView list = pastList();

        // Position 0 is the date header, so the long press must start no activity.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult copy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CalendarEvent.ACT_CALL_COPY_CALENDAR, copy.requestCode);
        assertEquals(Intent.ACTION_INSERT, copy.intent.getAction());
        long today1430 = todayAt(begin);
        // Compared in whole minutes, so seconds in the copy's times do not matter; the copy begins
        // today at 14:30 and keeps the 45-minute length.
        assertEquals(today1430 / 60000, copy.intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) / 60000);
        assertEquals(today1430 / 60000 + 45, copy.intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) / 60000);
        assertEquals("Lunch talk", copy.intent.getStringExtra(Events.TITLE));
        assertEquals(PHONE, copy.intent.getLongExtra(Events.CALENDAR_ID, 0));
        assertEquals("Room 2", copy.intent.getStringExtra(Events.EVENT_LOCATION));
        assertTrue(copy.intent.hasExtra(Events.EVENT_TIMEZONE));
    }

    @Test
    public void untitledOvernightEventIsListedAndItsCopyEndsTheNextMorning() {
        long begin = tenDaysAgoAt(22, 0);
        // A null title and nine hours from 22:00, so the event runs past midnight to 07:00.
        addEvent(PHONE, null, begin, 9 * HOUR, null);
        start();
        ExpandableListView list = pastList();
        // An untitled event still gets a row, shown as an empty string.
        assertEquals(Arrays.asList("# " + activity.fragPast.pastEvents.getDate(begin), ""), shown(list));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent copy = shadowOf(activity).getNextStartedActivityForResult().intent;
        long today22 = todayAt(begin);
        assertEquals(today22, copy.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The copy keeps the full nine hours, ending at 07:00 the morning after today.
        assertEquals(today22 + 9 * HOUR, copy.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }
}

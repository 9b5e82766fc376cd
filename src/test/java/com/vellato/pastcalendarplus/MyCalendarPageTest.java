/*
 * Exercises the My calendars page: tapping a calendar to disable or enable it, hiding repeating
 * events, searching, and switching the theme. Each step is checked by what disabledcalendarid.txt
 * holds and by what the Upcoming and Past lists then show. Read across these tests, the file has
 * the hide-repeating flag on its first line, the disabled calendar ids next, then ---, then 1 for
 * the dark theme or 0 for the light one.
 */
package com.vellato.pastcalendarplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.stream.Collectors;

public class MyCalendarPageTest extends AppTestBase {
    final long now = System.currentTimeMillis();

    /**
     * Joins the lines with \n, so a trailing newline is dropped: a file written as
     * "0\n1\n---\n1\n" reads as "0\n1\n---\n1".
     */
    String file(String name) throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(app.openFileInput(name)))) {
            return in.lines().collect(Collectors.joining("\n"));
        }
    }

    View page(int id) {
        return activity.fragMyCal.getView().findViewById(id);
    }

    /**
     * One future and one past event per calendar, so disabling a calendar shows in both lists.
     */
    void addFutureAndPastEvents() {
        addEvent(PERSONAL, "Personal future", now + DAY, HOUR, null);
        addEvent(PERSONAL, "Personal past", now - DAY, HOUR, null);
        addEvent(PHONE, "Phone future", now + 2 * DAY, HOUR, null);
        addEvent(PHONE, "Phone past", now - 2 * DAY, HOUR, null);
    }

    void tapCalendar(int flatPosition) {
        ExpandableListView list = activity.fragMyCal.myExpList;
        // getChildAt counts only the rows on screen, so the flat position is offset by the first
        // visible one; flat 3 with row 0 first visible is child 3.
        View row = list.getChildAt(flatPosition - list.getFirstVisiblePosition());
        list.performItemClick(row, flatPosition, list.getItemIdAtPosition(flatPosition));
        sync();
    }

    @Test
    public void tapOnACalendarFlipsItSavesItAndBothListsFollowAcrossARestart() throws Exception {
        addFutureAndPastEvents();
        start();
        // flat rows: "Phone", "On this phone", "me@example.com", "Personal", "Holidays"
        ExpandableListView list = activity.fragMyCal.myExpList;
        assertEquals("Personal", ((MyCalDetailInfo) list.getItemAtPosition(3)).getName());

        tapCalendar(3);
        assertFalse(((CheckBox) list.getChildAt(3).findViewById(R.id.itemCheck)).isChecked());
        // Personal's id, 1, is added after the hide flag 0; the theme value stays 1, dark.
        assertEquals("0\n1\n---\n1", file("disabledcalendarid.txt"));
        assertEquals(Arrays.asList("Phone future"), titles(futureList()));
        assertEquals(Arrays.asList("Phone past"), titles(pastList()));

        // A fresh start reads the file back, so Personal stays disabled.
        start();
        assertFalse(activity.myCalendars.calendars.get(activity.myCalendars.getCalIndex(PERSONAL)).isEnable);
        assertEquals(Arrays.asList("Phone future"), titles(futureList()));

        tapCalendar(3);
        // Tapping again removes the id and brings Personal's events back in both lists.
        assertEquals("0\n---\n1", file("disabledcalendarid.txt"));
        assertEquals(Arrays.asList("Personal future", "Phone future"), titles(futureList()));
        assertEquals(Arrays.asList("Personal past", "Phone past"), titles(pastList()));
    }

    @Test
    public void hidingRepeatingEventsIsSavedAndReloadsBothLists() throws Exception {
        addFutureAndPastEvents();
        // Daily falls three and two days ago and Weekly three and ten days ahead, so both lists
        // hold a repeating event before the box is checked.
        addEvent(PHONE, "Daily", now - 3 * DAY, HOUR, "FREQ=DAILY;COUNT=2");
        addEvent(PHONE, "Weekly", now + 3 * DAY, HOUR, "FREQ=WEEKLY;COUNT=2");
        start();
        assertTrue(titles(pastList()).contains("Daily"));

        ((CheckBox) page(R.id.checkHideRepe)).setChecked(true);
        sync();
        // Only the first line, the hide flag, changes, to 1.
        assertEquals("1\n---\n1", file("disabledcalendarid.txt"));
        assertEquals(Arrays.asList("Personal future", "Phone future"), titles(futureList()));
        assertEquals(Arrays.asList("Personal past", "Phone past"), titles(pastList()));
    }

    @Test
    public void searchKeepsEventsWhoseTitleDescriptionOrLocationHoldTheText() {
        addFutureAndPastEvents();
        addEvent(PHONE, "Dentist", now + 3 * DAY, HOUR, null);
        ContentValues description = new ContentValues(), location = new ContentValues();
        description.put(Events.DESCRIPTION, "see the dentist");
        // Check-up can match only through its description and Lunch only through its location.
        location.put(Events.EVENT_LOCATION, "Dentist Street");
        app.getContentResolver().update(ContentUris.withAppendedId(Events.CONTENT_URI,
                addEvent(PHONE, "Check-up", now - 3 * DAY, HOUR, null)), description, null, null);
        app.getContentResolver().update(ContentUris.withAppendedId(Events.CONTENT_URI,
                addEvent(PERSONAL, "Lunch", now + 4 * DAY, HOUR, null)), location, null, null);
        start();

        EditText search = (EditText) page(R.id.editSearch);
        search.setText("dentist");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        sync();
        // The lowercase search also keeps the title and location written with a capital D, so
        // matching ignores case; Dentist, three days ahead, comes before Lunch, four days ahead.
        assertEquals(Arrays.asList("Dentist", "Lunch"), titles(futureList()));
        assertEquals(Arrays.asList("Check-up"), titles(pastList()));
    }

    @Test
    public void themeSwitchRestartsInTheOtherThemeAndKeepsIt() throws Exception {
        start();
        MainActivity dark = activity;
        assertTrue(((SwitchCompat) page(R.id.swDarkTheme)).isChecked());

        ((SwitchCompat) page(R.id.swDarkTheme)).setChecked(false);
        // Turning the switch off finishes this activity and starts MainActivity again.
        assertTrue(dark.isFinishing());
        Intent restart = shadowOf(dark).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The theme value after --- is now 0.
        assertEquals("0\n---\n0", file("disabledcalendarid.txt"));

        start();
        // The new activity applies the saved light theme and its switch shows off.
        assertTrue(MainActivityTest.isLightTheme(activity));
        assertFalse(((SwitchCompat) page(R.id.swDarkTheme)).isChecked());
    }
}

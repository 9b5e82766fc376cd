/*
 * Checks the new-event dialog opened from the menuNewEvent item: saving straight into the
 * provider, the three cases where saving is refused, and handing the event to the calendar app
 * with Set as. Fields are filled through the dialog's views and its date and time picker
 * fragments, and its menu actions are sent through onMenuItemSelected. The tests then read the
 * Events and Reminders tables or the started intent, and the Upcoming list after a save or a
 * returned result.
 */
package com.vellato.pastcalendarplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

public class NewEventTest extends AppTestBase {
    /**
     * Colour value written into eventactions.xml and expected back as the saved event's colour.
     */
    static final int RED = -2350809;

    view_newevent openNewEvent() {
        start();
        shadowOf(activity).clickMenuItem(R.id.menuNewEvent);
        assertTrue(activity.dialogNewEvent.isShowing());
        return activity.dialogNewEvent;
    }

    /**
     * Calls the dialog's menu handler directly with a fake item, then idles before the caller
     * asserts.
     */
    void select(view_newevent dialog, int item) {
        dialog.onMenuItemSelected(0, new RoboMenuItem(item));
        idle();
    }

    /**
     * Clicks the button, idles, then looks the picker fragment up by tag; the lookup gives null if
     * no fragment has that tag.
     */
    DialogFragment picker(int button, String tag) {
        activity.dialogNewEvent.findViewById(button).performClick();
        idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    int eventCount() {
        try (Cursor c = query(Events.CONTENT_URI, Events._ID)) {
            return c.getCount();
        }
    }

    @Test
    public void saveInsertsIntoTheDefaultCalendarWithTheActionColourAndAReminder() throws Exception {
        // One action titled Gym with a colour; the typed title contains Gym, and the saved event
        // is expected to carry that colour.
        writeFile("eventactions.xml", "<eventAction><title>Gym</title><color>" + RED + "</color></eventAction>");
        view_newevent dialog = openNewEvent();
        ((EditText) dialog.findViewById(R.id.eventEditTitle)).setText(" Gym with Anna ");
        // Three days ahead at 18:15:00.000, the begin the two pickers set below.
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_MONTH, 3);
        begin.set(Calendar.HOUR_OF_DAY, 18);
        begin.set(Calendar.MINUTE, 15);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);

        DatePickerDialog date = (DatePickerDialog) picker(R.id.btnBeginDate, "datePicker").getDialog();
        date.updateDate(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH), begin.get(Calendar.DAY_OF_MONTH));
        // The positive button confirms the picked date; the time picker is confirmed the same way.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimePickerDialog time = (TimePickerDialog) picker(R.id.btnBeginTime, "timePicker").getDialog();
        time.updateTime(18, 15);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String shownDate = android.text.format.DateFormat.getDateFormat(activity).format(begin.getTime());
        assertEquals(shownDate, ((Button) dialog.findViewById(R.id.btnBeginDate)).getText());
        // The end date button follows the begin date.
        assertEquals(shownDate, ((Button) dialog.findViewById(R.id.btnEndDate)).getText());

        select(dialog, R.id.menuEventSave);

        // A successful save closes the dialog.
        assertFalse(dialog.isShowing());
        try (Cursor c = query(Events.CONTENT_URI, Events._ID, Events.TITLE, Events.DTSTART, Events.DTEND,
                Events.CALENDAR_ID, Events.EVENT_COLOR, Events.ALL_DAY)) {
            assertTrue(c.moveToFirst());
            // The spaces around the typed title are trimmed.
            assertEquals("Gym with Anna", c.getString(1));
            assertEquals(begin.getTimeInMillis(), c.getLong(2));
            // With no end picked, the end is one hour after the begin.
            assertEquals(begin.getTimeInMillis() + HOUR, c.getLong(3));
            // Written into PERSONAL, the enabled calendar the app can write to.
            assertEquals(PERSONAL, c.getLong(4));
            assertEquals(RED, c.getInt(5));
            assertEquals(0, c.getInt(6));
            try (Cursor r = query(Reminders.CONTENT_URI, Reminders.EVENT_ID, Reminders.MINUTES, Reminders.METHOD)) {
                assertTrue(r.moveToFirst());
                assertEquals(c.getLong(0), r.getLong(0));
                // One reminder, ten minutes before, as an alert.
                assertEquals(10, r.getInt(1));
                assertEquals(Reminders.METHOD_ALERT, r.getInt(2));
            }
        }
        assertEquals(Arrays.asList("Gym with Anna"), titles(futureList()));
    }

    @Test
    public void emptyTitleEndBeforeBeginAndNoDefaultCalendarEachSayWhyAndWriteNothing() throws Exception {
        view_newevent dialog = openNewEvent();
        select(dialog, R.id.menuEventSave);
        assertEquals("The title cannot be empty", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.eventEditTitle)).setText("Backwards");
        // Sets the end to 07:00 today; the Set as test shows the default begin is 08:00 today, so
        // the end falls before it.
        TimePickerDialog time = (TimePickerDialog) picker(R.id.btnEndTime, "timePicker").getDialog();
        time.updateTime(7, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        select(dialog, R.id.menuEventSave);
        assertEquals("The end is before the begin", ShadowToast.getTextOfLatestToast());
        // Neither refused save wrote an event.
        assertEquals(0, eventCount());

        // Personal disabled: only the read-only Google calendar is left
        writeFile("disabledcalendarid.txt", "0\n1\n---\n1\n");
        // openNewEvent calls start() again, so the file written just above is read.
        dialog = openNewEvent();
        ((EditText) dialog.findViewById(R.id.eventEditTitle)).setText("Nowhere");
        select(dialog, R.id.menuEventSave);
        assertEquals("No enabled Google calendar to write the event into", ShadowToast.getTextOfLatestToast());
        assertEquals(0, eventCount());
    }

    @Test
    public void setAsHandsTheEventToTheCalendarAppAndTheListsReloadOnReturn() {
        view_newevent dialog = openNewEvent();
        ((EditText) dialog.findViewById(R.id.eventEditTitle)).setText("Trip");
        ((CheckBox) dialog.findViewById(R.id.checkFullDay)).setChecked(true);
        select(dialog, R.id.menuEventSetAs);

        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(view_newevent.ACT_NEW_EVENT, sent.requestCode);
        // The string value of Intent.ACTION_INSERT.
        assertEquals("android.intent.action.INSERT", sent.intent.getAction());
        assertEquals("Trip", sent.intent.getStringExtra(Events.TITLE));
        assertTrue(sent.intent.getBooleanExtra(Events.ALL_DAY, false));
        Calendar eight = Calendar.getInstance();
        eight.set(Calendar.HOUR_OF_DAY, 8);
        eight.set(Calendar.MINUTE, 0);
        eight.set(Calendar.SECOND, 0);
        eight.set(Calendar.MILLISECOND, 0);
        // With no times picked, the event runs today from 08:00 to 09:00.
        assertEquals(eight.getTimeInMillis(), sent.intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(eight.getTimeInMillis() + HOUR, sent.intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // The dialog closes once the intent is sent.
        assertFalse(dialog.isShowing());

        // Added before the result arrives; after it the Upcoming list must show it, so the lists
        // reload on return.
        addEvent(PERSONAL, "Trip", System.currentTimeMillis() + DAY, HOUR, null);
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("Trip"), titles(futureList()));
    }
}

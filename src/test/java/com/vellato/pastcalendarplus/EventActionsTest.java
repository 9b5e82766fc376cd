package com.vellato.pastcalendarplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.CalendarContract.Events;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventActionsTest extends AppTestBase {
    static final int BLUE = -11238163, GREEN = -11421879, RED = -2350809;

    view_setting openSettings() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        assertTrue(activity.dialogSetting.isShowing());
        return activity.dialogSetting;
    }

    /** Fills in the open event action dialog and saves it. */
    view_eventaction save(String title, int swatch) {
        view_eventaction dialog = (view_eventaction) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.eventActionEditTitle)).setText(title);
        if (swatch != 0)
            dialog.findViewById(swatch).performClick();
        dialog.onMenuItemSelected(0, new RoboMenuItem(R.id.menuSave));
        idle();
        return dialog;
    }

    void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    void touch(View v, int action, View row) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, row.getTop() + row.getHeight() / 2f, 0));
    }

    static List<String> shown(List<EventAction> actions) {
        List<String> out = new ArrayList<>();
        for (EventAction a : actions)
            out.add(a.title + " " + a.color);
        return out;
    }

    @Test
    public void actionsAreAddedEditedDeletedAndDraggedThenKeptInEventactionsXml() {
        view_setting setting = openSettings();
        ListView list = setting.findViewById(R.id.listAction);

        setting.onMenuItemSelected(0, new RoboMenuItem(R.id.menuAdd));
        view_eventaction empty = save("  ", R.id.ivRed);
        assertEquals("The title cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isShowing());
        save("Gym", R.id.ivRed);
        assertFalse(empty.isShowing());
        setting.onMenuItemSelected(0, new RoboMenuItem(R.id.menuAdd));
        save("Dentist", 0);
        setting.onMenuItemSelected(0, new RoboMenuItem(R.id.menuAdd));
        save("Swim", R.id.ivGreen);
        assertEquals(Arrays.asList("Gym " + RED, "Dentist " + BLUE, "Swim " + GREEN), shown(setting.eventActions));

        tapRow(list, 0);
        save("Gym class", R.id.ivGreen);
        tapRow(list, 2);
        ((view_eventaction) ShadowDialog.getLatestDialog()).onMenuItemSelected(0, new RoboMenuItem(R.id.menuDel));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Gym class " + GREEN, "Dentist " + BLUE), shown(setting.eventActions));

        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(1));
        touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(0));
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(0));
        assertEquals(Arrays.asList("Dentist " + BLUE, "Gym class " + GREEN), shown(setting.eventActions));
        assertEquals(BLUE, view_newevent.eventActionsClass.getColor("Gym class at the Dentist"));
        assertEquals(0, view_newevent.eventActionsClass.getColor("Swim"));

        setting.onBackPressed();
        view_setting reread = new view_setting(activity, themeUtils.cTheme1, "again");
        assertEquals(Arrays.asList("Dentist " + BLUE, "Gym class " + GREEN), shown(reread.eventActions));
    }

    @Test
    public void applyColoursToAllGivesEachListedEventItsActionOrCalendarColour() throws Exception {
        writeFile("eventactions.xml", "<eventAction><title>Gym</title><color>" + RED + "</color></eventAction>");
        long now = System.currentTimeMillis();
        long gym = addEvent(PHONE, "Gym at noon", now + DAY, HOUR, null);
        long other = addEvent(PERSONAL, "Dentist", now - DAY, HOUR, null);
        view_setting setting = openSettings();

        setting.findViewById(R.id.btnApplyColorAll).performClick();
        idle();

        assertEquals(activity.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
        try (Cursor c = app.getContentResolver().query(Events.CONTENT_URI, new String[]{Events._ID, Events.EVENT_COLOR},
                null, null, Events._ID)) {
            c.moveToNext();
            assertEquals(gym, c.getLong(0));
            assertEquals(RED, c.getInt(1));
            c.moveToNext();
            assertEquals(other, c.getLong(0));
            assertEquals(BLUE, c.getInt(1));
        }
        EventDetailInfo shownGym = (EventDetailInfo) futureList().getExpandableListAdapter().getChild(0, 0);
        assertEquals(String.valueOf(RED), shownGym.color);
    }

    @Test
    public void anActionOfAnotherColourOpensAndCancellingItsDeleteStillLetsItSave() throws Exception {
        writeFile("eventactions.xml", "<eventAction><title>Caf\u00e9</title><color>12345</color></eventAction>");
        view_setting setting = openSettings();
        assertEquals(Arrays.asList("Caf\u00e9 12345"), shown(setting.eventActions));

        tapRow(setting.findViewById(R.id.listAction), 0);
        view_eventaction dialog = (view_eventaction) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.eventActionEditTitle)).setText("Caf\u00e9 au lait");
        dialog.onMenuItemSelected(0, new RoboMenuItem(R.id.menuDel));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(dialog.isShowing());
        dialog.onMenuItemSelected(0, new RoboMenuItem(R.id.menuSave));
        idle();
        assertEquals(Arrays.asList("Caf\u00e9 au lait 12345"), shown(setting.eventActions));

        writeFile("eventactions.xml", "<eventAction><title>Gym</title><color>1</color></eventAction> Gym");
        assertEquals(Arrays.asList("Gym 1"), shown(new view_setting(activity, themeUtils.cTheme1, "again").eventActions));
    }
}

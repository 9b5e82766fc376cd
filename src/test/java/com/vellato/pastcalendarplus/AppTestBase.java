package com.vellato.pastcalendarplus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as the start does: the provider stand-in, permissions and calendars in place. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    static final int PERSONAL = 1, HOLIDAYS = 2, PHONE = 3;
    Application app;
    MainActivity activity;

    @Before
    public void setUpCalendars() {
        app = RuntimeEnvironment.getApplication();
        CalendarProviderStub.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        addCalendar(PERSONAL, "me@example.com", "com.google", "Personal", "#5484ED", 700);
        addCalendar(HOLIDAYS, "me@example.com", "com.google", "Holidays", "#DC2127", 200);
        addCalendar(PHONE, "Phone", "LOCAL", "On this phone", "#51B749", 700);
    }

    void addCalendar(long id, String account, String type, String name, String color, int access) {
        CalendarProviderStub.addCalendar(app.getContentResolver(), id, account, type, name, color, access);
    }

    long addEvent(long calendar, String title, long begin, long length, String rrule) {
        return CalendarProviderStub.addEvent(app.getContentResolver(), calendar, title, begin, length, rrule,
                title + " notes", "Room 2");
    }

    void writeFile(String name, String text) throws Exception {
        try (FileOutputStream out = app.openFileOutput(name, 0)) {
            out.write(text.getBytes());
        }
    }

    MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        return activity;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out the one-second delay of the reloads. */
    void sync() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    ExpandableListView futureList() {
        return activity.fragFuture.futureEvents.myExpList;
    }

    ExpandableListView pastList() {
        return activity.fragPast.pastEvents.myExpList;
    }

    /** What a list shows: each header as "# text", each row by its title. */
    static List<String> shown(ExpandableListView list) {
        List<String> out = new ArrayList<>();
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            out.add("# " + ((EventHeaderInfo) a.getGroup(g)).getName());
            for (int c = 0; c < a.getChildrenCount(g); c++)
                out.add(((EventDetailInfo) a.getChild(g, c)).title);
        }
        return out;
    }

    static List<String> titles(ExpandableListView list) {
        List<String> out = shown(list);
        out.removeIf(s -> s.startsWith("# "));
        return out;
    }

    Cursor query(Uri uri, String... projection) {
        return app.getContentResolver().query(uri, projection, null, null, null);
    }
}
